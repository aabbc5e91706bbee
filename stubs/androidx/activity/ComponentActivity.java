/*
 * Stand-in for androidx.activity.ComponentActivity: the AndroidX AAR needs its own R classes and
 * resources at run time, which this Maven build can't make. It is the platform's Activity.
 */
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity
{
}
