/*
 * Builds the screen in code (the engine's view, a splash with step text and a 0 to 100 progress
 * bar, and a hidden wait spinner), creates the service centers and queues the two launch steps.
 * Lifecycle callbacks go to the centers on the UI thread and to the engine through
 * runInGameThread. A static instance lets the centers and the static helpers reach the current
 * activity. onDestroy shuts the engine down on its own thread before it releases the view and
 * clears that instance.
 */
package com.evriren;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import java.io.File;

/**
 * The game's activity: it starts the engine on MainView's GL thread, hosts the service centers and
 * hands the engine its lifecycle.
 */
public class AMTActivity extends ComponentActivity
{
    static final String TAG = "AMTActivity";

    /**
     * Set in onCreate and cleared only when this same activity finishes shutting down, so a newer
     * activity that has already replaced it stays registered; null before the first onCreate.
     */
    private static AMTActivity msInstance = null;

    private AMTRoot mRoot;
    private AppParams mAppParams;
    private RelativeLayout mMainLayout;
    private MainView mMainView;
    private LinearLayout mSplashView;
    private TextView mLaunchStepText;
    private ProgressBar mLoadingProgress;
    private ProgressBar mWaitDialog;
    private TaskQueue mLaunchQueue;
    private boolean mDestroying = false;

    private GameCenter mGameCenter;
    private AnalyticsCenter mAnalyticsCenter;
    private AdCenter mAdCenter;
    private PurchaseCenter mPurchaseCenter;
    private NotificationCenter mNotificationCenter;
    private FacebookManager mFacebookManager;

    public static AMTActivity get()
    {
        return msInstance;
    }

    public static void log(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    /** Logs the message and reports it to the crash-report log as well. */
    public static void logAndNotify(String tag, String msg)
    {
        log(tag, msg);
        logCrashlytics(tag + ": " + msg);
    }

    public static void logCrashlytics(String msg)
    {
        // Read once into a local so the null checks and the call use the same activity; before
        // onCreate, while the centers are still being built, or after shutdown the message is
        // dropped.
        AMTActivity activity = msInstance;
        if (activity != null && activity.mAnalyticsCenter != null)
            activity.mAnalyticsCenter.logCrashlyticsMessage(msg);
    }

    /** True only for a debuggable build; test purchases depend on it. */
    public static boolean isHomeBuild()
    {
        AMTActivity activity = msInstance;
        // False when no activity exists yet, even on a debuggable build.
        return activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        msInstance = this;
        mRoot = new AMTRoot(this);
        mAppParams = new AppParams(this);
        AMTRoot.initFonts(getAssets());

        mMainLayout = new RelativeLayout(this);
        mMainView = new MainView(this);
        // The listener returns dumpEvent's result, so that result decides whether the touch counts
        // as consumed.
        mMainView.setOnTouchListener((view, event) -> mMainView.dumpEvent(event));
        mMainLayout.addView(mMainView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mSplashView = new LinearLayout(this);
        mSplashView.setOrientation(LinearLayout.VERTICAL);
        mSplashView.setGravity(Gravity.CENTER);
        mSplashView.setBackgroundColor(Color.BLACK);
        mLaunchStepText = new TextView(this);
        mLaunchStepText.setTextColor(Color.WHITE);
        mSplashView.addView(mLaunchStepText);
        mLoadingProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mLoadingProgress.setMax(100);
        mSplashView.addView(mLoadingProgress, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added after the main view so the splash covers it until hideSplashScreen hides it.
        mMainLayout.addView(mSplashView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mWaitDialog = new ProgressBar(this);
        mWaitDialog.setVisibility(View.GONE);
        RelativeLayout.LayoutParams waitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        waitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last and centered; it starts gone, and setWaitDialogVisible also brings it to the
        // front.
        mMainLayout.addView(mWaitDialog, waitParams);
        setContentView(mMainLayout);

        // AnalyticsCenter must be built before AdCenter, whose constructor reads getAppsFlyerUID;
        // if it were built later, that id would be the empty string.
        mAnalyticsCenter = new AnalyticsCenter(this);
        mGameCenter = new GameCenter(this);
        mAdCenter = new AdCenter(this);
        mPurchaseCenter = new PurchaseCenter(this);
        mNotificationCenter = new NotificationCenter(this);
        mFacebookManager = new FacebookManager(this);

        // Launch steps: the notification that opened the app, then the engine's start on the GL
        // thread.
        mLaunchQueue = new TaskQueue();
        // The tasks run in posting order, so the opening intent reaches the notification center
        // before the main view hears that the game can start.
        mLaunchQueue.post(() -> mNotificationCenter.onNewIntent(getIntent()));
        mLaunchQueue.post(() -> mMainView.onGameReadyToStart());
        mLaunchQueue.start(0);
    }

    /** Called by GameRenderer on the GL thread. */
    public void gameInit()
    {
        // Null when external storage is unavailable, which becomes an empty path below.
        File external = getExternalFilesDir(null);
        String versionName = "";
        try
        {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            log(TAG, "Fail to get version name: " + e.getLocalizedMessage());
        }
        // The launch parameters are the intent's data URI as a string, or empty when there is no
        // intent or no data; onNewIntent updates the intent this reads.
        String launchParams = getIntent() != null && getIntent().getDataString() != null ? getIntent().getDataString() : "";
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The engine gets the asset manager, the files, cache and external directories, the
        // package name and version (empty if the lookup failed), the stored device id, the launch
        // parameters, and the screen's density and size in pixels.
        AMTRoot.init(getAssets(), getFilesDir().getAbsolutePath(), getCacheDir().getAbsolutePath(),
                external != null ? external.getAbsolutePath() : "", getPackageName(), versionName,
                mAppParams.deviceId, launchParams, metrics.density, metrics.widthPixels, metrics.heightPixels);
    }

    public void runInGameThread(Runnable runnable)
    {
        // Engine callbacks posted here run on MainView's queue instead of on the calling thread.
        mMainView.queueEvent(runnable);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mPurchaseCenter.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The view resumes before the engine is told it is in the foreground, and onPause reverses
        // the order so the engine hears of the background before the view pauses.
        mMainView.onResume();
        mPurchaseCenter.onResume();
        mAnalyticsCenter.onResume();
        mNotificationCenter.onResume();
        runInGameThread(AMTRoot::onResumeForeground);
    }

    @Override
    protected void onPause()
    {
        runInGameThread(AMTRoot::onEnterBackground);
        mAnalyticsCenter.onPause();
        mPurchaseCenter.onPause();
        mMainView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        mPurchaseCenter.onStop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Focus is reported apart from resume and pause: gaining it activates the engine and
        // losing it deactivates it.
        runInGameThread(hasFocus ? AMTRoot::onActivate : AMTRoot::onDeactivate);
    }

    @Override
    public void onBackPressed()
    {
        // The purchase center gets the back press first; the engine hears of it only when the
        // purchase center does not handle it.
        if (!mPurchaseCenter.processBackButtonPressed())
            runInGameThread(AMTRoot::onBackBtnPressed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both centers receive every result; GameCenter ignores request codes other than its own.
        mPurchaseCenter.onActivityResult(requestCode, resultCode, data);
        mGameCenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls, such as the one for gameInit's
        // launch parameters, see the newest data.
        setIntent(intent);
        mPurchaseCenter.onNewIntent(intent);
        mNotificationCenter.onNewIntent(intent);
    }

    @Override
    protected void onDestroy()
    {
        // Set first so isDestroying is already true while the teardown below runs.
        mDestroying = true;
        // Cancels the launch steps that have not run yet, so none of them runs on a destroyed
        // activity.
        mLaunchQueue.cancelAll();
        mPurchaseCenter.destroy();
        // With the GL thread attached, the engine shuts down through the view and completion comes
        // back to the UI thread afterwards, so super.onDestroy can run before it; without that
        // thread, completion runs at once, before super.onDestroy.
        if (mMainView.mGLThreadIsAttached)
        {
            mMainView.onGameShutdown(() ->
            {
                AMTRoot.shutdown();
                runOnUiThread(this::onGameShutdownComplete);
            });
        }
        else
            onGameShutdownComplete();
        super.onDestroy();
    }

    private void onGameShutdownComplete()
    {
        // When the GL thread was attached this runs after AMTRoot.shutdown; it detaches the view
        // and then releases the root.
        mMainView.manualDetachAfterGameShutdown();
        mRoot.onDestroy(this);
        // Checked so that a newer activity registered in the meantime is not cleared.
        if (msInstance == this)
            msInstance = null;
    }

    public boolean isDestroying()
    {
        return mDestroying;
    }

    public GameCenter getGameCenter()
    {
        return mGameCenter;
    }

    public AnalyticsCenter getAnalyticsCenter()
    {
        return mAnalyticsCenter;
    }

    public AdCenter getAdCenter()
    {
        return mAdCenter;
    }

    public PurchaseCenter getPurchaseCenter()
    {
        return mPurchaseCenter;
    }

    public NotificationCenter getNotificationCenter()
    {
        return mNotificationCenter;
    }

    public FacebookManager getFacebookManager()
    {
        return mFacebookManager;
    }

    public AppParams getAppParams()
    {
        return mAppParams;
    }

    public RelativeLayout getMainLayout()
    {
        return mMainLayout;
    }

    public String getAppsFlyerUID()
    {
        // Empty while the analytics center does not exist yet.
        return mAnalyticsCenter != null ? mAnalyticsCenter.getAppsFlyerUID() : "";
    }

    public void setWaitDialogVisible(boolean visible)
    {
        mWaitDialog.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
            mWaitDialog.bringToFront();
    }

    public boolean isWaitDialogVisible()
    {
        return mWaitDialog.getVisibility() == View.VISIBLE;
    }

    /** With sleep mode enabled the screen may turn off; otherwise it is kept on. */
    public void setSleepModeEnable(boolean enable)
    {
        if (enable)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setLaunchStepInfo(final String info)
    {
        // The launch text, progress and splash setters below post to the UI thread, so the engine
        // may call them from its own thread.
        runOnUiThread(() -> mLaunchStepText.setText(info));
    }

    public void onInitialLoadingProgress(final int pos)
    {
        runOnUiThread(() -> mLoadingProgress.setProgress(pos));
    }

    public void onInitialLoadingComplete()
    {
        // Fills the bar to its maximum, which onCreate set to 100, whatever the last progress
        // value was.
        runOnUiThread(() -> mLoadingProgress.setProgress(mLoadingProgress.getMax()));
    }

    public void hideSplashScreen()
    {
        runOnUiThread(() -> mSplashView.setVisibility(View.GONE));
    }

    public boolean isLandscapeOrientation()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean createSharedGLContext()
    {
        return mMainView.createSharedGLContext();
    }

    public boolean releaseSharedGLContext()
    {
        return mMainView.releaseSharedGLContext();
    }
}
