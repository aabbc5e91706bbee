/*
 * Most tests call AMTRoot and compare its answers with what Robolectric's shadows were set to or
 * record: Build fields, connectivity, memory, StatFs, started intents, dialogs and window flags.
 * Two tests change the JVM-wide default time zone and locale, and tearDown puts both back. The
 * parser and TaskQueue tests use those classes directly. The TaskQueue test moves the main
 * looper's clock by hand, so its time stamps are exact.
 */
package com.evriren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Device and platform info, system actions, shared GL contexts, and the rules of TaskQueue and
 * PersianNumberParser.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest
{
    /**
     * Captured when JUnit creates the instance for a test, before that test changes any default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown()
    {
        // These defaults are global to the JVM, so a zone or locale left in place would change
        // what getPlatformParam returns in later tests.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        TestApp.stop();
    }

    @Test
    public void deviceAndPlatformInfo() throws Exception
    {
        AMTActivity activity = TestApp.start();
        // Slot 4 is null because the offset depends on the zone and has its own test; slot 9 is
        // expected to be empty; slot 10 is the brand, a space, then the device.
        String[] expected = {Build.MODEL, "androidOS", Build.VERSION.RELEASE, TimeZone.getDefault().getID(), null,
                Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(), activity.getPackageName(),
                Build.MANUFACTURER, Locale.getDefault().getCountry(), "", Build.BRAND + " " + Build.DEVICE};
        for (int i = 0; i <= 10; i++)
            if (expected[i] != null)
                assertEquals("param " + i, expected[i], AMTRoot.getPlatformParam(i));
        // Index 11, one past the last slot, answers the empty string rather than failing.
        assertEquals("", AMTRoot.getPlatformParam(11));
        assertEquals(Locale.getDefault().getLanguage(), AMTRoot.getLanguage());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Pairs of connection type and expected code: Wi-Fi and WiMAX both give 1, mobile gives 2
        // and Ethernet gives 3.
        int[][] nets = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_WIMAX, 1},
                {ConnectivityManager.TYPE_MOBILE, 2}, {ConnectivityManager.TYPE_ETHERNET, 3}};
        for (int[] n : nets)
        {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    n[0], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(n[1], AMTRoot.getNetType());
        }
        // With no active network, the code is the ntNoNet ordinal.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(AMTRoot.NetworkType.ntNoNet.ordinal(), AMTRoot.getNetType());

        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 2147483648 bytes divided by 1024 gives 2097152, so the total is reported in kilobytes.
        mem.totalMem = 2147483648L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        assertEquals(2097152, AMTRoot.getTotalRAMkB());
        String dir = activity.getFilesDir().getPath();
        // 100 blocks in total, 30 free and 20 available; the expected size uses the available
        // count, 20 times the block size, not the free count.
        ShadowStatFs.registerStats(dir, 100, 30, 20);
        assertEquals(20L * ShadowStatFs.BLOCK_SIZE, AMTRoot.getAvailableStorageSpace(dir));

        File cpu = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // The frequency is the first line of the sysfs file when it can be read and an empty
        // string otherwise, so the check holds on any host.
        assertEquals(cpu.canRead() ? Files.readAllLines(cpu.toPath()).get(0) : "", AMTRoot.getCpuFrequency());
        // Two calls must give different UUIDs, and parsing both also checks their format.
        assertNotEquals(UUID.fromString(AMTRoot.getUUID()), UUID.fromString(AMTRoot.getUUID()));
        assertEquals(activity.getAppsFlyerUID(), AMTRoot.getTrackingUID());
        // A folder with no assets gives an empty array, not null.
        assertArrayEquals(new String[0], AMTRoot.obtainAssetDirs("fonts"));
        // The escaped price, with its grouping comma and a word after the space, must come out as
        // 1250.
        assertEquals(1250, AMTRoot.parseFarsiPrice("\u06F1,\u06F2\u06F5\u06F0 \u062A\u0648\u0645\u0627\u0646"));
    }

    @Test
    public void platformParamBracketsAndTimeZoneOffset()
    {
        // Each round bracket becomes a square one, matched or not, so "t1)" turns into "t1]".
        ShadowBuild.setModel("Tab (2020)");
        ShadowBuild.setBrand("Acme (EU)");
        ShadowBuild.setDevice("t1)");
        assertEquals("Tab [2020]", AMTRoot.getPlatformParam(0));
        assertEquals("Acme [EU] t1]", AMTRoot.getPlatformParam(10));
        // Raw offset in whole hours, truncated toward zero, always signed.
        String[][] zones = {{"UTC", "+0"}, {"Asia/Kolkata", "+5"}, {"America/St_Johns", "-3"}, {"Asia/Tokyo", "+9"}};
        for (String[] z : zones)
        {
            TimeZone.setDefault(TimeZone.getTimeZone(z[0]));
            assertEquals(z[0], z[1], AMTRoot.getPlatformParam(4));
        }
        // In ASCII digits whatever the locale's own.
        Locale.setDefault(new Locale("fa", "IR"));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        assertEquals("+3", AMTRoot.getPlatformParam(4));
    }

    @Test
    public void persianNumberParserReadsFirstWordOrGivesZero()
    {
        assertEquals(908, PersianNumberParser.parseNumber("\u06F9\u06F0\u06F8"));
        // Only the first space-separated word is read, so "12 items 34" gives 12.
        assertEquals(12, PersianNumberParser.parseNumber("12 items 34"));
        // Each bad input gives 0: empty, a word, a decimal point between digits, 99999999999 (over
        // the int maximum of 2147483647) and null. String.valueOf turns the null into the text
        // "null" for the failure message.
        for (String bad : new String[]{"", "rial", "\u06F1.\u06F5", "99999999999", null})
            assertEquals(String.valueOf(bad), 0, PersianNumberParser.parseNumber(bad));
    }

    @Test
    public void systemActionsReachAndroid() throws Exception
    {
        AMTActivity activity = TestApp.start();
        AMTRoot.openURL("https://example.org/page");
        // openURL starts an ACTION_VIEW intent whose data is the URL itself.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "https://example.org/page"), Arrays.asList(i.getAction(), i.getDataString()));
        // Settings open on this app's details page, addressed as "package:" plus the package name.
        assertTrue(AMTRoot.openSettings());
        i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:" + activity.getPackageName()),
                Arrays.asList(i.getAction(), i.getDataString()));
        assertTrue(AMTRoot.openShareDialog("Play with me"));
        // The share and mail intents are wrapped: the started intent carries the real one in
        // EXTRA_INTENT, as a chooser does.
        i = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("text/plain", "Play with me"), Arrays.asList(i.getType(), i.getStringExtra(Intent.EXTRA_TEXT)));
        assertTrue(AMTRoot.sendEmail("a@b.org", "Subj", "Body"));
        i = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("message/rfc822", "a@b.org", "Subj"),
                Arrays.asList(i.getType(), i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0], i.getStringExtra(Intent.EXTRA_SUBJECT)));
        assertTrue(AMTRoot.copyTextToClipboard("code-123"));
        ClipboardManager cb = activity.getSystemService(ClipboardManager.class);
        // The copied text is the first item of the primary clip.
        assertEquals("code-123", cb.getPrimaryClip().getItemAt(0).getText().toString());

        // 61 is the callback value; it comes back as a long once the positive button is clicked,
        // on a thread whose name starts with GLThread.
        AMTRoot.showMessageBox("Title", "Text", 61);
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Text", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        ShadowAMTRoot.Call closed = ShadowAMTRoot.last("onMessageBoxClosed");
        assertEquals(61L, closed.arg(0));
        assertTrue(closed.thread.startsWith("GLThread"));

        AMTRoot.setWaitDialogVisible(true);
        // Turning background mode off sets FLAG_KEEP_SCREEN_ON, and turning it back on clears it.
        AMTRoot.deviceBGModeEnable(false);
        TestApp.idle();
        assertTrue(activity.isWaitDialogVisible());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AMTRoot.setWaitDialogVisible(false);
        AMTRoot.deviceBGModeEnable(true);
        TestApp.idle();
        assertFalse(activity.isWaitDialogVisible());
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // No EGL here: the GL thread never made its context, so loading contexts are refused.
        assertFalse(AMTRoot.createContextForLoading());
        assertFalse(AMTRoot.releaseContextForLoading());

        // exitApp finishes the activity.
        AMTRoot.exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void taskQueueOrderDelaysAndContinueAfterThread() throws Exception
    {
        // Synchronized because the delayed task writes from its own thread while the looper thread
        // writes the other entries.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        // Entries are stamped with looper milliseconds since this point; the clock only moves
        // through idleFor.
        long t0 = SystemClock.uptimeMillis();
        CountDownLatch threadDone = new CountDownLatch(1);
        Thread main = Thread.currentThread();
        TaskQueue q = new TaskQueue();
        q.post(() -> log.add("a@" + (SystemClock.uptimeMillis() - t0)));
        q.enqueue(() -> log.add("b@" + (SystemClock.uptimeMillis() - t0)), 500, true);
        q.enqueueDelayed(() ->
        {
            log.add("thread " + (Thread.currentThread() != main));
            threadDone.countDown();
        }, 200);
        q.enqueue(() -> log.add("c@" + (SystemClock.uptimeMillis() - t0)), 0, true);
        // a runs at 100, the start delay given here.
        q.start(100);
        // 630 ms of looper time lets the threaded task start, and the latch then waits for it in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(630));
        assertTrue(threadDone.await(5, TimeUnit.SECONDS));
        // The queue waits for the thread's continue, then the task's own delay.
        Thread.sleep(50);
        // 630 plus 199 reaches 829, one short of c's time, so the log still holds only a, b and
        // the thread entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(Arrays.asList("a@100", "b@130", "thread true"), log);
        // The last millisecond brings the clock to 830, and c runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("c@830", log.get(3));
        shadowOf(Looper.getMainLooper()).idle();
        // Once everything queued has run, the queue reports that it is no longer running.
        assertFalse(q.running);
    }
}
