/*
 * These Robolectric tests start AMTActivity through TestApp and check that engine startup,
 * lifecycle, touch input, surface size and shutdown reach the engine, using the calls that
 * ShadowAMTRoot records together with the thread each call ran on. Each test begins with
 * TestApp.start, which clears that record. tearDown stops the app so that its GL thread ends
 * before the next test. The touch tests build MotionEvents with pointersFrom. They then compare
 * the per-slot float arrays the engine receives, where -1 marks a slot with no finger.
 */
package com.evriren;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @After
    public void tearDown()
    {
        // Finishes the activity and waits for the engine's shutdown, so AMTActivity.get() is
        // cleared and no GL thread runs into the next test.
        TestApp.stop();
    }

    /**
     * Gives the recorded call names in order, so that a whole lifecycle sequence can be compared
     * as one list.
     */
    private static List<String> engineCallNames()
    {
        List<String> names = new ArrayList<>();
        for (ShadowAMTRoot.Call call : ShadowAMTRoot.calls())
            names.add(call.name);
        return names;
    }

    @Test
    public void startInitsTheEngineOnTheGlThreadAndFramesReachIt()
    {
        AMTActivity activity = TestApp.start();
        // Starting the activity alone never reaches init, because only renderFrames drives the
        // renderer under Robolectric.
        assertNull("the engine waits for a surface", ShadowAMTRoot.last("init"));
        // Three frames on a 720x1280 surface, so the count of process calls checked below is 3.
        TestApp.renderFrames(720, 1280, 3);

        ShadowAMTRoot.Call init = ShadowAMTRoot.last("init");
        assertNotNull(init);
        assertTrue(init.thread.startsWith("GLThread"));
        // The init arguments are checked by position: 1 is the files directory, 4 the package
        // name, 5 the version and 6 the device id from the app params.
        assertEquals("com.evriren", init.arg(4));
        assertEquals("1.0", init.arg(5));
        assertEquals(activity.getAppParams().deviceId, init.arg(6));
        assertEquals(activity.getFilesDir().getAbsolutePath(), init.arg(1));
        assertEquals(3, ShadowAMTRoot.calls("process").size());

        // The engine reports its loading; the splash follows and then hides.
        LinearLayout splash = (LinearLayout) activity.getMainLayout().getChildAt(1);
        // The splash is child 1 of the main layout; its child 0 is the step text and its child 1
        // the progress bar, read only after TestApp.idle has run the queued updates.
        AMTRoot.setLaunchStepInfo("Loading");
        AMTRoot.onInitialLoadingProgress(40);
        TestApp.idle();
        assertEquals("Loading", ((TextView) splash.getChildAt(0)).getText().toString());
        assertEquals(40, ((ProgressBar) splash.getChildAt(1)).getProgress());
        // Completion sets the bar to 100 even though the last reported progress was 40.
        AMTRoot.onInitialLoadingComplete();
        AMTRoot.hideSplashScreen();
        TestApp.idle();
        assertEquals(100, ((ProgressBar) splash.getChildAt(1)).getProgress());
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void lifecycleReachesTheEngine()
    {
        AMTActivity activity = TestApp.start();
        // Clears whatever the launch recorded, so the list below holds only the calls these
        // lifecycle steps cause.
        ShadowAMTRoot.reset();
        // Focus gained, then lost, gives onActivate and onDeactivate; pause gives
        // onEnterBackground and resume gives onResumeForeground.
        TestApp.controller.windowFocusChanged(true);
        TestApp.controller.windowFocusChanged(false);
        TestApp.controller.pause();
        TestApp.idle();
        TestApp.controller.resume();
        TestApp.idle();
        // A down and an up of Back together give a single onBackBtnPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        assertEquals(List.of("onActivate", "onDeactivate", "onEnterBackground", "onResumeForeground", "onBackBtnPressed"),
                engineCallNames());
        // Each call is checked, including those caused by main-thread callbacks, to have run on
        // the GL thread.
        for (ShadowAMTRoot.Call call : ShadowAMTRoot.calls())
            assertTrue(call.thread.startsWith("GLThread"));

        // After the full teardown, shutdown runs exactly once and the activity is no longer
        // registered; tearDown then skips its own stop because the activity is already destroying.
        TestApp.controller.pause().stop().destroy();
        TestApp.idle();
        assertTrue(activity.isDestroying());
        assertEquals(1, ShadowAMTRoot.calls("shutdown").size());
        assertNull(AMTActivity.get());
    }

    private static MotionEvent event(int action, int count, float... xy)
    {
        return pointersFrom(0, action, count, xy);
    }

    /** A touch event whose pointers have the ids firstId, firstId + 1 and on. */
    private static MotionEvent pointersFrom(int firstId, int action, int count, float... xy)
    {
        // xy holds x,y pairs, so it needs 2 * count values: pointer i takes xy[2i] and xy[2i+1].
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The down and event times are the same; the fixed arguments give zero meta and button
        // state, precision 1 and zero device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Starts the app, sends the events through its MainView and gives the engine's input calls. */
    private static List<ShadowAMTRoot.Call> touch(MotionEvent... events)
    {
        // Each touch sequence starts a fresh app, so no finger state is left over from an earlier
        // call.
        TestApp.start();
        ShadowAMTRoot.reset();
        for (MotionEvent event : events)
            TestApp.mainView().dispatchTouchEvent(event);
        TestApp.idle();
        return ShadowAMTRoot.calls("onInputEvent");
    }

    @Test
    public void touchesReachTheEngineInPointerSlots()
    {
        // The pointer index 1 is shifted into the action's index bits, so the second finger (id 1)
        // goes down; the engine receives five input calls, one per event.
        List<ShadowAMTRoot.Call> input = touch(event(MotionEvent.ACTION_DOWN, 1, 10, 20),
                event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 10, 20, 30, 40),
                event(MotionEvent.ACTION_MOVE, 2, 11, 21, 31, 41),
                event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 11, 21, 32, 42),
                event(MotionEvent.ACTION_UP, 1, 12, 22));
        assertEquals(5, input.size());
        // Each row holds four x,y slots. arg 0 carries only the pointers the event concerns, and
        // arg 2 carries every finger down. For example, the pointer-up row still lists slot 1 at
        // 32,42 while slot 0 stays at 11,21.
        float[][] events = {
                {10, 20, -1, -1, -1, -1, -1, -1},
                {-1, -1, 30, 40, -1, -1, -1, -1},
                {11, 21, 31, 41, -1, -1, -1, -1},
                {-1, -1, 32, 42, -1, -1, -1, -1},
                {12, 22, -1, -1, -1, -1, -1, -1}};
        float[][] active = {
                {10, 20, -1, -1, -1, -1, -1, -1},
                {10, 20, 30, 40, -1, -1, -1, -1},
                {11, 21, 31, 41, -1, -1, -1, -1},
                {11, 21, 32, 42, -1, -1, -1, -1},
                {12, 22, -1, -1, -1, -1, -1, -1}};
        // The engine's event types, as these rows show: 0 for both downs, 1 for the move and 2 for
        // both ups.
        int[] types = {0, 0, 1, 2, 2};
        for (int i = 0; i < 5; i++)
        {
            assertArrayEquals(events[i], (float[]) input.get(i).arg(0), 0);
            assertArrayEquals(active[i], (float[]) input.get(i).arg(2), 0);
            assertEquals(types[i], input.get(i).arg(4));
        }
    }

    @Test
    public void aFingerStillDownKeepsItsSlotWhenTheFirstLifts()
    {
        // Index 0 (id 0) lifts first, and then the remaining finger, id 1, is sent alone at index
        // 0.
        List<ShadowAMTRoot.Call> input = touch(event(MotionEvent.ACTION_DOWN, 1, 10, 20),
                event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 10, 20, 30, 40),
                event(MotionEvent.ACTION_POINTER_UP, 2, 10, 20, 30, 40),
                pointersFrom(1, MotionEvent.ACTION_MOVE, 1, 520, 720),
                pointersFrom(1, MotionEvent.ACTION_UP, 1, 520, 720));
        assertEquals(5, input.size());
        // The remaining finger stays in slot 1, by its id rather than its index, for both the move
        // and the final up.
        for (int i = 3; i < 5; i++)
            assertArrayEquals(new float[]{-1, -1, 520, 720, -1, -1, -1, -1}, (float[]) input.get(i).arg(2), 0);
    }

    @Test
    public void aCancelledGestureLeavesNoFingerDown()
    {
        // After the cancel, the next down shows only slot 0 at 11,12, with no trace of the
        // cancelled second finger at 3,4.
        List<ShadowAMTRoot.Call> input = touch(event(MotionEvent.ACTION_DOWN, 1, 1, 2),
                event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 1, 2, 3, 4),
                event(MotionEvent.ACTION_CANCEL, 2, 1, 2, 3, 4),
                event(MotionEvent.ACTION_DOWN, 1, 11, 12));
        assertArrayEquals(new float[]{11, 12, -1, -1, -1, -1, -1, -1}, (float[]) input.get(3).arg(2), 0);
    }

    @Test
    public void rendererReplaysTheSavedSizeAndSwapsItToTheOrientation()
    {
        TestApp.start();
        // Portrait: a landscape-shaped surface is reported swapped.
        GameRenderer renderer = TestApp.renderFrames(1920, 1080, 1);
        assertTrue(renderer.initialized);
        ShadowAMTRoot.Call first = ShadowAMTRoot.calls("onSurfaceChanged").get(0);
        // In portrait a 1920x1080 surface is reported as 1080 wide and 1920 high.
        assertEquals(List.of(1080, 1920), List.of(first.arg(0), first.arg(1)));

        // Switching the qualifiers to landscape makes the same size reach the engine as 1920 wide
        // and 1080 high.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(TestApp.controller.get().isLandscapeOrientation());
        renderer.updateSurfaceInActivity(1080, 1920);
        ShadowAMTRoot.Call landscape = ShadowAMTRoot.last("onSurfaceChanged");
        assertEquals(List.of(1920, 1080), List.of(landscape.arg(0), landscape.arg(1)));
    }

    @Test
    public void detachWaitsForAPendingShutdown() throws Exception
    {
        TestApp.start();
        MainView view = TestApp.mainView();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        // This shutdown task blocks on the release latch, so the shutdown stays pending while
        // detach is tried.
        view.onGameShutdown(() ->
        {
            try
            {
                release.await();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag, which await clears when it throws.
                Thread.currentThread().interrupt();
            }
            ran.countDown();
        });
        // A second shutdown task is refused while one is pending, both before and after the
        // detach.
        assertThrows(RuntimeException.class, () -> view.onGameShutdown(() -> {}));
        view.onDetachedFromWindow();
        // Detaching during a pending shutdown sets mWaitForManualDetach.
        assertTrue(view.mWaitForManualDetach);
        assertThrows(RuntimeException.class, () -> view.onGameShutdown(() -> {}));
        release.countDown();
        // Waits until the task has really finished before the manual detach, which clears the
        // flag.
        ran.await();
        view.manualDetachAfterGameShutdown();
        assertFalse(view.mWaitForManualDetach);
    }
}
