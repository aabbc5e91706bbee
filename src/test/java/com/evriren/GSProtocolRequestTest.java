/*
 * Sends protocol requests through GSProtocolRequest and answers them from ShadowAMTRoot, which
 * returns the success flag, body, code and error registered for each path. Every callback result
 * lands in mAnswers as an array of ok, response, code and error, and is checked after
 * TestApp.idle().
 */
package com.evriren;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GSProtocolRequestTest
{
    /**
     * One entry per callback invocation; JUnit gives each test a fresh instance.
     */
    private final List<Object[]> mAnswers = new ArrayList<>();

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

    private void make(String path, String data, long queue)
    {
        GSProtocolRequest.make(path, data, queue, (ok, response, code, error) -> mAnswers.add(new Object[] {ok, response, code, error}));
    }

    @Test
    public void requestOnQueueGetsJsonAnswerAsMapsOnce()
    {
        // Sets what any request to this path gets back.
        ShadowAMTRoot.setGSAnswer("/api/items", true, "{\"a\":{\"title\":\"Gems\",\"price\":149},\"exist\":true}", 200, "");
        long queue = GSProtocolRequest.createQueue(3, false, 30, 1, false);
        // createQueue returns the id that was passed as the sixth argument of createGSQueue.
        assertEquals(ShadowAMTRoot.last("createGSQueue").arg(5), queue);
        make("/api/items", "available_items|a", queue);
        ShadowAMTRoot.Call sent = ShadowAMTRoot.last("makeGSRequest");
        assertEquals("/api/items", sent.arg(0));
        assertEquals("available_items|a", sent.arg(1));
        assertEquals(queue, sent.arg(2));
        TestApp.idle();

        assertEquals(1, mAnswers.size());
        assertEquals(true, mAnswers.get(0)[0]);
        Map<?, ?> response = (Map<?, ?>) mAnswers.get(0)[1];
        assertEquals(Boolean.TRUE, response.get("exist"));
        assertEquals("Gems", ((Map<?, ?>) response.get("a")).get("title"));
        // The nested object arrives as its own Map; the number is compared as text, so the test
        // does not depend on which numeric type the parser chose.
        assertEquals("149", ((Map<?, ?>) response.get("a")).get("price").toString());

        // A second answer for the same request reaches no callback.
        AMTRoot.onGSRequestFinished((Long) sent.arg(3), true, "{}", 200, "");
        assertEquals(1, mAnswers.size());
    }

    @Test
    public void failedAndNonJsonAnswersAreFailures()
    {
        ShadowAMTRoot.setGSAnswer("/api/down", false, "", 500, "server error");
        ShadowAMTRoot.setGSAnswer("/api/html", true, "<html>", 200, "");
        make("/api/down", "x|1", -1);
        // -1 as the queue is passed through unchanged.
        assertEquals(-1L, ShadowAMTRoot.last("makeGSRequest").arg(2));
        make("/api/html", "x|1", -1);
        make("/api/unset", "x|1", -1);
        TestApp.idle();

        // A success flag with a body that is not JSON, "<html>", still ends as a failure, as does
        // the path with no registered answer.
        assertEquals(3, mAnswers.size());
        for (Object[] answer : mAnswers)
            assertEquals(false, answer[0]);
        assertEquals(500, mAnswers.get(0)[2]);
        assertEquals("server error", mAnswers.get(0)[3]);
        // The unregistered path answers with code 404.
        assertEquals(404, mAnswers.get(2)[2]);
    }
}
