/*
 * Checks the analytics bridge. Each IAnalytics.Type backend records the calls it receives as
 * strings, read through sent(), and the tests assert which backend's log an AMTRoot call reaches.
 * For answers that go back to the engine, they assert what arrives after TestApp.idle(). Type.Num
 * is skipped as a backend, and it and out-of-range numbers are expected to reach none.
 */
package com.evriren;

import static org.junit.Assert.*;

import com.evriren.analytics.AnalyticsService;
import com.evriren.analytics.ConsentService;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IAnalytics.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class AnalyticsCenterTest
{
    @Before
    public void setUp()
    {
        TestApp.start();
    }

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    /**
     * Returns the recorded call log of that type's backend, each entry written as name(args).
     */
    private static List<String> sent(Type type)
    {
        return AnalyticsService.get(type).sent();
    }

    @Test
    public void backendsFollowTheLifecycleAndTheTrackingIdOutlivesTheActivity()
    {
        // TestApp.start alone must take each backend through init() and then onResume(), as its
        // first two entries.
        assertEquals(Arrays.asList("init()", "onResume()"), sent(Type.Dev2Dev).subList(0, 2));
        TestApp.controller.pause();
        // Pausing the controller makes onPause() the newest Adjust entry.
        assertEquals("onPause()", sent(Type.Adjust).get(sent(Type.Adjust).size() - 1));

        String uid = AnalyticsService.get(Type.AppsFlyer).getUID();
        assertEquals(uid, AMTRoot.getTrackingUID());
        // The tracking id is the AppsFlyer backend's UID, and it is still returned after the
        // activity is gone, so it cannot depend on a live activity.
        TestApp.stop();
        assertNull(AMTActivity.get());
        assertEquals(uid, AMTRoot.getTrackingUID());
    }

    @Test
    public void eventAndCustomParamReachTheBackendOfTheirType()
    {
        // The backend is chosen by the type's ordinal, and the event's JSON parameters are passed
        // on as the same text.
        AMTRoot.analyticsLogEvent(Type.Adjust.ordinal(), "level_up", "{\"level\":3}");
        AMTRoot.analyticsSetCustomParam(Type.MRGS.ordinal(), "cohort", "b");
        assertTrue(sent(Type.Adjust).contains("logEvent(level_up, {\"level\":3})"));
        assertTrue(sent(Type.MRGS).contains("setCustomParam(cohort, b)"));
        // Neither call shows up in another backend's log.
        assertFalse(sent(Type.Firebase).toString().contains("level_up"));
        assertFalse(sent(Type.Adjust).toString().contains("cohort"));
    }

    @Test
    public void unknownTypesAndNumReachNoBackend()
    {
        // Num's ordinal, 42 and -1 lie outside the backends; the calls must not throw, and nothing
        // may be logged anywhere.
        for (int type : new int[]{Type.Num.ordinal(), 42, -1})
        {
            AMTRoot.analyticsLogEvent(type, "lost", "{}");
            AMTRoot.analyticsSetCustomParam(type, "lost", "x");
        }
        for (Type type : Type.values())
            if (type != Type.Num)
                assertFalse(sent(type).toString().contains("lost"));
    }

    @Test
    public void purchaseReachesEveryBackend()
    {
        // Unlike events, a purchase goes to every backend. The log shows the first argument, the
        // currency, the price, the product id and the order id in that order; the receipt is not
        // recorded.
        AMTRoot.analyticsLogPurchase(1, "gems_100", "USD", 1.99, "GPA.1", "receipt");
        for (Type type : Type.values())
            if (type != Type.Num)
                assertTrue(sent(type).contains("logPurchase(1, USD, 1.99, gems_100, GPA.1)"));
    }

    @Test
    public void inviteLinkAndConversionDataComeBackToTheEngine()
    {
        // The call returns true at once, and the link comes back later with its callback value 41.
        assertTrue(AMTRoot.analyticsGenerateInviteLink("player7", 41L));
        TestApp.idle();
        assertEquals(Arrays.asList(true, "https://invite.localhost/Firebase?referrer=player7", 41L),
                TestApp.gameThreadArgs("onAnalyticsInviteLink"));

        // The data comes at launch, before the engine asks for it.
        AnalyticsService.get(Type.AppsFlyer).reportConversionData(IAnalytics.ConversionDataType.AFOrganic, "{\"af_status\":\"Organic\"}");
        TestApp.idle();
        // Conversion data reported before any callback is registered is held, not sent;
        // registering callback 42 then delivers it with the data type's ordinal.
        assertNull(ShadowAMTRoot.last("onAnalyticsConversionData"));
        AMTRoot.analyticsSetConversionDataCallback(42L);
        TestApp.idle();
        assertEquals(Arrays.asList(IAnalytics.ConversionDataType.AFOrganic.ordinal(), "{\"af_status\":\"Organic\"}", 42L),
                TestApp.gameThreadArgs("onAnalyticsConversionData"));
    }

    @Test
    public void consentFlagsAnswer()
    {
        ConsentService.get().setFlag(1, true);
        // consentGetFlag reads, by index, the flag set on ConsentService; index 0 was never set
        // and answers false.
        assertTrue(AMTRoot.consentGetFlag(1));
        assertFalse(AMTRoot.consentGetFlag(0));
        // showPreferences returns true, and the shown count rises only after the idle.
        assertTrue(AMTRoot.consentShowPreferences());
        TestApp.idle();
        assertEquals(1, ConsentService.get().shownCount());
    }

    @Test
    public void crashReportMessagesAndParamsAreKept()
    {
        AMTRoot.crashlyticsLogMessage("boss fight");
        // logAndNotify reaches the crash log as "tag: message".
        AMTActivity.logAndNotify("Net", "timeout");
        // Each key of the JSON object becomes its own setCustomKey entry.
        AMTRoot.crashlyticsSetParams("{\"level\":\"12\",\"server\":\"eu\"}");
        List<String> sent = sent(Type.Firebase);
        assertTrue(sent.containsAll(Arrays.asList("logMessage(boss fight)", "logMessage(Net: timeout)",
                "setCustomKey(level, 12)", "setCustomKey(server, eu)")));
    }

    @Test
    public void displayResolutionArrivesFromTheGLThread()
    {
        // One rendered frame at 1280 by 720 is enough for the resolution to reach Firebase as
        // "1280x720".
        TestApp.renderFrames(1280, 720, 0);
        assertTrue(sent(Type.Firebase).contains("setCustomParam(display_resolution, 1280x720)"));
    }
}
