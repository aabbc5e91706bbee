package com.evriren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.android.billingclient.api.StoreStandIn;
import com.xsolla.android.payments.ui.PayStationActivity;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.evtatia.sdk.kassa.payments.ui.CheckoutActivity;

/** Starts the app as the launcher does and lets its threads run: the tests' host. */
public final class TestApp
{
    public static ActivityController<AMTActivity> controller;

    private TestApp()
    {
    }

    /** Sets the device's GL ES 3 support, as the host does; MainView requires it. */
    public static void setGlEs3()
    {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x30000;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    /** Starts AMTActivity with a clean engine record and unpaid stores, and runs its launch steps. */
    public static AMTActivity start()
    {
        ShadowAMTRoot.reset();
        StoreStandIn.reset();
        CheckoutActivity.reset();
        PayStationActivity.reset();
        setGlEs3();
        controller = Robolectric.buildActivity(AMTActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what the main looper and the game thread have queued, until both are quiet. */
    public static void idle()
    {
        for (int i = 0; i < 5; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drainGameThread();
        }
    }

    /** Waits until the game thread has run everything queued so far. */
    public static void drainGameThread()
    {
        AMTActivity activity = AMTActivity.get();
        if (activity == null || activity.isDestroying())
            return;
        CountDownLatch latch = new CountDownLatch(1);
        activity.runInGameThread(latch::countDown);
        try
        {
            latch.await(5, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Does the GPU's part, which the platform's EGL can't do under Robolectric: on the GL thread it
     * calls the renderer's onSurfaceCreated, onSurfaceChanged and onDrawFrame with a stand-in GL10.
     */
    public static GameRenderer renderFrames(int width, int height, int frames)
    {
        MainView view = mainView();
        GameRenderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("hashCode") ? 0 : null);
        controller.get().runInGameThread(() ->
        {
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, width, height);
            for (int i = 0; i < frames; i++)
                renderer.onDrawFrame(gl);
        });
        idle();
        return renderer;
    }

    public static MainView mainView()
    {
        return (MainView) controller.get().getMainLayout().getChildAt(0);
    }

    /** The arguments of the engine's last call of that name, which must have run on the game thread. */
    public static List<Object> gameThreadArgs(String name)
    {
        ShadowAMTRoot.Call call = ShadowAMTRoot.last(name);
        assertNotNull(name, call);
        assertTrue(call.thread, call.thread.startsWith("GLThread"));
        return Arrays.asList(call.args);
    }

    /** Finishes the activity, so that its GL thread ends. */
    public static void stop()
    {
        if (controller != null && !controller.get().isDestroying())
        {
            AMTActivity activity = controller.get();
            controller.pause().stop().destroy();
            // The engine's shutdown runs on the GL thread and then completes on the main looper,
            // which lets the activity go; wait for that, up to five seconds.
            for (int i = 0; i < 500 && AMTActivity.get() == activity; i++)
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
            idle();
        }
        controller = null;
    }
}
