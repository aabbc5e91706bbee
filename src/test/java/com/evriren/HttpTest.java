/*
 * Starts a local HttpServer on a free port with one handler for each scenario: a fixed body, a
 * chunked body, 10 MiB, a reply paused mid-body, a dropped connection and an upload. It then
 * drives the AMTRoot download, send and data-size calls and OnlineChecker against that server, and
 * checks the engine calls that ShadowAMTRoot recorded. Handlers write what they received into the
 * shared seen map, which tests read after await returns. slowGate holds the /slow handler after
 * its first part until a test releases it. Between sub-cases a test calls ShadowAMTRoot.reset
 * before it awaits the next callback.
 */
package com.evriren;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Downloads, sends, data sizes and the online check against an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest
{
    /**
     * Shared reply body of 100000 bytes, which is ten of the 10000-byte writes /chunked makes and
     * more than the 40000 bytes that /slow and /drop send first.
     */
    private static final byte[] BODY = new byte[100000];

    static
    {
        // Each byte is i*31+7 cut to 8 bits, e.g. i=0 gives 7, i=1 gives 38 and i=9 gives 286,
        // which wraps to 30; since 31 is odd, every run of 256 bytes holds all 256 values, so a
        // shifted or zeroed region fails the array comparisons.
        for (int i = 0; i < BODY.length; i++)
            BODY[i] = (byte) (i * 31 + 7);
    }

    private HttpServer server;
    private String base;
    /**
     * Handler threads from the server's executor write this map and the test thread reads it, so
     * it must be concurrent; it keeps only the last value per key, so a check must follow the
     * request whose handler wrote it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * Starts with no permits, so the /slow handler blocks after its first 40000 bytes until a test
     * or tearDown releases one.
     */
    private final Semaphore slowGate = new Semaphore(0);

    @Before
    public void setUp() throws IOException
    {
        // Port 0 asks the system for a free port, which is read back into base after start; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a /slow handler stay blocked on slowGate while other requests are
        // still served; without an executor the server runs every handler on its single dispatcher
        // thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/fixed", ex ->
        {
            seen.put("method", ex.getRequestMethod());
            // ConcurrentHashMap rejects null values, so String.valueOf turns a header that was not
            // sent into the text "null", which the test tells apart from a header sent empty ("").
            for (String h : new String[]{"X-A", "X-B", "X-C"})
                seen.put(h, String.valueOf(ex.getRequestHeaders().getFirst(h)));
            // For HEAD the length goes into a Content-Length header set by hand, and -1 sends no
            // body, so the data-size request reads 100000 without a body on the wire.
            if (ex.getRequestMethod().equals("HEAD"))
            {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(BODY.length));
                ex.sendResponseHeaders(200, -1);
            }
            else
                reply(ex, 200, BODY);
        });
        server.createContext("/chunked", ex ->
        {
            // A length of 0 makes the server use chunked transfer encoding, so the client gets no
            // Content-Length and must grow its buffer.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody())
            {
                for (int i = 0; i < BODY.length; i += 10000)
                    os.write(BODY, i, 10000);
            }
        });
        server.createContext("/big", ex ->
        {
            // Declares 10485760 bytes and writes ten zeroed 1048576-byte blocks; the tests check
            // only sizes, and the declared length lies above the 8388608 threshold.
            ex.sendResponseHeaders(200, 10485760);
            try (OutputStream os = ex.getResponseBody())
            {
                byte[] block = new byte[1048576];
                for (int i = 0; i < 10; i++)
                    os.write(block);
            }
        });
        server.createContext("/slow", ex ->
        {
            // Declares the full 100000 bytes but writes and flushes only 40000, so the client sees
            // data and progress before the handler blocks; the other 60000 follow once slowGate
            // gives a permit.
            ex.sendResponseHeaders(200, BODY.length);
            OutputStream os = ex.getResponseBody();
            os.write(BODY, 0, 40000);
            os.flush();
            slowGate.acquireUninterruptibly();
            os.write(BODY, 40000, BODY.length - 40000);
            os.close();
        });
        server.createContext("/drop", ex ->
        {
            // Promises 100000 bytes, writes 40000 and closes the exchange, so the client reads a
            // body that falls short of its Content-Length.
            ex.sendResponseHeaders(200, BODY.length);
            ex.getResponseBody().write(BODY, 0, 40000);
            ex.close();
        });
        server.createContext("/upload", ex ->
        {
            // ISO-8859-1 maps each byte to one char, so the multipart body can be compared as text
            // byte for byte; any query string turns the reply into a 500, which the ?fail case
            // uses.
            seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            seen.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            reply(ex, ex.getRequestURI().getQuery() == null ? 200 : 500, "stored".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        TestApp.start();
    }

    @After
    public void tearDown()
    {
        // Releases permits before stopping, so a /slow handler still blocked on the gate can
        // return instead of waiting on a stopped server.
        slowGate.release(10);
        server.stop(0);
        TestApp.stop();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException
    {
        // Sends the exact body length so the client gets a Content-Length; closing the stream in
        // the try ends the exchange.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(body);
        }
    }

    /** Idles the app until the engine has received a call of that name. */
    static ShadowAMTRoot.Call await(String name) throws InterruptedException
    {
        // Polls up to 200 rounds with 25 ms sleeps, about 5 seconds plus idling time, and runs
        // TestApp.idle each round so posted app work gets processed before the check; on timeout
        // the error lists every recorded call.
        for (int i = 0; i < 200; i++)
        {
            TestApp.idle();
            ShadowAMTRoot.Call c = ShadowAMTRoot.last(name);
            if (c != null)
                return c;
            Thread.sleep(25);
        }
        throw new AssertionError("no " + name + " in " + ShadowAMTRoot.calls());
    }

    private static String closedPortUrl() throws IOException
    {
        // Binds a free port and closes the socket on return, so the URL names a port with no
        // listener and connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
        {
            return "http://127.0.0.1:" + s.getLocalPort() + "/x";
        }
    }

    @Test
    public void downloadDeliversBodyProgressAndHeaders() throws Exception
    {
        String url = base + "/fixed";
        // "name|value|..." pairs; the odd last name is dropped.
        AMTRoot.loadDataFromURLAsync(url, 11, 12, 0, "X-A|1|X-B||X-C");
        ShadowAMTRoot.Call done = await("onDownloadComplete");
        // arg 1 is the request id 11, recorded as a Long, and arg 3 is the byte count 100000.
        assertEquals(Arrays.asList(url, 11L, BODY.length), Arrays.asList(done.arg(0), done.arg(1), done.arg(3)));
        assertArrayEquals(BODY, (byte[]) done.arg(2));
        // The completion is expected on a GLThread, not on the test thread or a server thread.
        assertTrue(done.thread.startsWith("GLThread"));
        // Progress: percent, then bytes so far.
        ShadowAMTRoot.Call p = ShadowAMTRoot.last("onDownloadProgress");
        // The last progress call carries id 12, 100 percent and all 100000 bytes.
        assertEquals(Arrays.asList(url, 12L, 100, BODY.length), Arrays.asList(p.args));
        // From "X-A|1|X-B||X-C": X-A is sent as 1, X-B is sent empty, and X-C has no value, so it
        // is not sent and reads "null".
        assertEquals("1", seen.get("X-A"));
        assertEquals("", seen.get("X-B"));
        assertEquals("null", seen.get("X-C"));
    }

    @Test
    public void downloadGrowsBufferOrStreamsChunks() throws Exception
    {
        // Unknown length: the 32768 buffer doubles to 131072, the size reported is the body's.
        AMTRoot.loadDataFromURLAsync(base + "/chunked", 21, 0, 0, null);
        ShadowAMTRoot.Call done = await("onDownloadComplete");
        byte[] data = (byte[]) done.arg(2);
        // With no length given, 32768 doubles twice, to 65536 and then 131072, before 100000 bytes
        // fit; only the first 100000 bytes are compared, and the real size comes from arg 3.
        assertEquals(131072, data.length);
        assertEquals(BODY.length, done.arg(3));
        assertArrayEquals(BODY, Arrays.copyOf(data, BODY.length));
        // Known length above 8 MiB: grows from 8388608 to exactly the length.
        ShadowAMTRoot.reset();
        AMTRoot.loadDataFromURLAsync(base + "/big", 22, 0, 0, "");
        done = await("onDownloadComplete");
        assertEquals(10485760, ((byte[]) done.arg(2)).length);
        assertEquals(10485760, done.arg(3));
        // Streaming: chunks of at most 32768 bytes in order, then completion without a body.
        ShadowAMTRoot.reset();
        // A nonzero fourth argument (24) selects streaming, and every streaming call carries it as
        // its id.
        AMTRoot.loadDataFromURLAsync(base + "/chunked", 23, 0, 24, null);
        done = await("onDownloadComplete");
        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        for (ShadowAMTRoot.Call c : ShadowAMTRoot.calls("onDownloadStreaming"))
        {
            assertEquals(24L, c.arg(1));
            assertTrue((Integer) c.arg(3) <= 32768);
            // Only the first arg-3 bytes of each chunk array are taken, so the chunks rebuild the
            // body exactly in the order of the calls.
            streamed.write((byte[]) c.arg(2), 0, (Integer) c.arg(3));
        }
        assertArrayEquals(BODY, streamed.toByteArray());
        // After streaming, the completion keeps id 23, passes a null body and reports the
        // 100000-byte total.
        assertEquals(Arrays.asList(23L, null, BODY.length), Arrays.asList(done.args).subList(1, 4));
    }

    @Test
    public void downloadCancelledOrCutShortReportsNothing() throws Exception
    {
        // The server closes the connection after 40000 of 100000 bytes.
        AMTRoot.loadDataFromURLAsync(base + "/drop", 34, 0, 0, null);
        // A body cut short gives a null body and 0, not the 40000 bytes that arrived.
        assertEquals(Arrays.asList(34L, null, 0), Arrays.asList(await("onDownloadComplete").args).subList(1, 4));

        for (String answer : new String[]{"onDownloadProgress", "onDownloadStreaming"})
        {
            ShadowAMTRoot.reset();
            // Each round makes the named callback answer false; the completion must still come
            // with a null body and 0, so a false answer from progress or streaming cancels the
            // download.
            ShadowAMTRoot.setAnswer(answer, false);
            boolean stream = answer.equals("onDownloadStreaming");
            AMTRoot.loadDataFromURLAsync(base + "/slow", 31, 32, stream ? 33 : 0, null);
            await(answer);
            // Idles after the first callback so the false answer is handled before the gate lets
            // /slow send its remaining 60000 bytes.
            TestApp.idle();
            slowGate.release();
            ShadowAMTRoot.Call done = await("onDownloadComplete");
            assertEquals(Arrays.asList(31L, null, 0), Arrays.asList(done.args).subList(1, 4));
        }
    }

    @Test
    public void sendPostsMultipartAndReportsNon200AsEmpty() throws Exception
    {
        byte[] payload = "save-game-bytes".getBytes(StandardCharsets.UTF_8);
        AMTRoot.sendDataAsync(base + "/upload", payload, 41);
        ShadowAMTRoot.Call done = await("onSendComplete");
        // Expects the reply bytes "stored", its length 6 and id 41.
        assertEquals(Arrays.asList("stored", 6, 41L), Arrays.asList(new String((byte[]) done.arg(0)), done.arg(1), done.arg(2)));
        assertEquals("multipart/form-data;boundary=*****", seen.get("type"));
        String body = seen.get("body");
        // The multipart body opens with the fixed ***** boundary and a userfile part header, and
        // closes with the payload, CRLF and the closing boundary.
        assertTrue(body.startsWith("--*****\r\nContent-Disposition: form-data; name=\"userfile\";"));
        assertTrue(body.endsWith("\r\n\r\nsave-game-bytes\r\n--*****--\r\n"));

        // A large reply that arrives in two parts is read whole.
        ShadowAMTRoot.reset();
        AMTRoot.sendDataAsync(base + "/slow", payload, 43);
        // The pause lets the first 40000 bytes arrive before the rest is released, so the reply
        // comes in two parts.
        Thread.sleep(300);
        slowGate.release();
        done = await("onSendComplete");
        assertArrayEquals(BODY, (byte[]) done.arg(0));
        // A chunked reply, of no stated length, is read to its end.
        ShadowAMTRoot.reset();
        AMTRoot.sendDataAsync(base + "/chunked", payload, 44);
        assertArrayEquals(BODY, (byte[]) await("onSendComplete").arg(0));

        ShadowAMTRoot.reset();
        AMTRoot.sendDataAsync(base + "/upload?fail", payload, 42);
        done = await("onSendComplete");
        // The 500 from ?fail yields a null body, length 0 and the id 42.
        assertEquals(Arrays.asList(null, 0, 42L), Arrays.asList(done.args));
    }

    @Test
    public void dataSizeByHeadOrZeroOnFailure() throws Exception
    {
        String url = base + "/fixed";
        AMTRoot.requestDataSizeFromURLAsync(url, 51);
        assertEquals(Arrays.asList(url, 51L, BODY.length), Arrays.asList(await("onRequestDataSizeComplete").args));
        // The size comes from a HEAD request, not from a download.
        assertEquals("HEAD", seen.get("method"));

        // A refused connection reads as an unknown length (-1); a request that throws leaves 0.
        ShadowAMTRoot.reset();
        String closed = closedPortUrl();
        AMTRoot.requestDataSizeFromURLAsync(closed, 52);
        assertEquals(Arrays.asList(closed, 52L, -1), Arrays.asList(await("onRequestDataSizeComplete").args));
        ShadowAMTRoot.reset();
        AMTRoot.requestDataSizeFromURLAsync("no-scheme", 53);
        // "no-scheme" is not a URL, so the request throws and the size stays 0.
        assertEquals(Arrays.asList("no-scheme", 53L, 0), Arrays.asList(await("onRequestDataSizeComplete").args));
    }

    @Test
    public void onlineCheckerCodes() throws Exception
    {
        AMTActivity activity = AMTActivity.get();
        String url = base + "/fixed";
        AtomicInteger code = new AtomicInteger(99);
        AtomicReference<String> message = new AtomicReference<>("unset");
        AtomicReference<Thread> thread = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        // Codes 200 and 204 both count as success, and /fixed answers 200.
        OnlineChecker.checkAsync(activity, url, new Integer[]{200, 204}, (c, m) ->
        {
            code.set(c);
            message.set(m);
            thread.set(Thread.currentThread());
            latch.countDown();
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Success gives 0 with a null message, delivered on a thread other than the test's.
        assertEquals(0, code.get());
        assertNull(message.get());
        assertNotSame(Thread.currentThread(), thread.get());

        OnlineChecker.ResultCallback sync = (c, m) ->
        {
            code.set(c);
            message.set(m);
        };
        OnlineChecker.checkConnection(activity, url, new Integer[]{204}, sync);
        // When only 204 is accepted, the callback receives the server's actual 200.
        assertEquals(200, code.get());
        OnlineChecker.checkConnection(activity, closedPortUrl(), new Integer[]{200}, sync);
        // A refused connection gives -2 along with a message.
        assertEquals(-2, code.get());
        assertNotNull(message.get());
        android.net.ConnectivityManager cm = activity.getSystemService(android.net.ConnectivityManager.class);
        // With no active network the check gives -1, even for the URL that succeeded above.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        OnlineChecker.checkConnection(activity, url, new Integer[]{200}, sync);
        assertEquals(-1, code.get());
    }
}
