package com.evriren;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs AMTActivity under Robolectric, which plays the phone, and
 * plays the host's part: GL ES 3 support, the GPU's renderer calls, a touch, the back key, pause,
 * resume and finish. It prints what the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void run()
    {
        AMTActivity activity = TestApp.start();
        TestApp.controller.windowFocusChanged(true);
        TestApp.renderFrames(1080, 1920, 5);

        long now = SystemClock.uptimeMillis();
        MainView view = TestApp.mainView();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();

        TestApp.controller.pause();
        TestApp.idle();
        TestApp.controller.resume();
        TestApp.idle();
        activity.finish();
        TestApp.stop();

        int frames = 0;
        System.out.println("== What the engine received ==");
        for (ShadowAMTRoot.Call call : ShadowAMTRoot.calls())
        {
            if (call.name.equals("process"))
                frames++;
            else
            {
                if (frames > 0)
                    System.out.println("process() x" + frames);
                frames = 0;
                System.out.println(call + "  [" + call.thread + "]");
            }
        }
        if (frames > 0)
            System.out.println("process() x" + frames);
    }
}
