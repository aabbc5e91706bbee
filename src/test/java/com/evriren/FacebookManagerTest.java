/*
 * Runs facebookLogin, facebookShare and facebookLogout through the bridge, each with its own
 * callback value, and reads every answer back through lastResult.
 */
package com.evriren;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest
{
    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    /**
     * Checks the shape that every answer shares: delivered on a GLThread, success flag true, the
     * given callback value, and a byte payload whose length is passed alongside. The payload is
     * parsed as UTF-8 JSON, and an empty one yields null.
     */
    private static JSONObject lastResult(long callbackAddress) throws Exception
    {
        ShadowAMTRoot.Call call = ShadowAMTRoot.last("onFacebookResult");
        assertTrue(call.thread, call.thread.startsWith("GLThread"));
        assertEquals(true, call.arg(0));
        assertEquals(callbackAddress, call.arg(1));
        byte[] data = (byte[]) call.arg(2);
        assertEquals(data.length, call.arg(3));
        return data.length == 0 ? null : new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    @Test
    public void loginShareAndLogoutAnswer() throws Exception
    {
        TestApp.start();
        AMTRoot.facebookLogin(1);
        TestApp.idle();
        JSONObject login = lastResult(1);
        assertEquals("local_user", login.getString("userId"));
        assertFalse(login.getString("token").isEmpty());

        AMTRoot.facebookShare("My score", "https://example.com/game", 2);
        TestApp.idle();
        assertEquals("local_post_1", lastResult(2).getString("postId"));

        AMTRoot.facebookLogout(3);
        TestApp.idle();
        // Logout answers with an empty payload, so lastResult gives null.
        assertNull(lastResult(3));
        // One answer per request, three in all.
        assertEquals(3, ShadowAMTRoot.calls("onFacebookResult").size());
    }
}
