package com.evriren.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Does the device's part for a screen the app started for a result: runs it and hands its result back. */
final class Screens
{
    private Screens()
    {
    }

    static Intent answerNext() throws ClassNotFoundException
    {
        ShadowActivity app = shadowOf(AMTActivity.get());
        Intent request = app.getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request)
                .setup().get();
        app.receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestApp.idle();
        return request;
    }
}
