/*
 * Stand-in for androidx.appcompat.widget.AppCompatEditText: the AppCompat AAR needs its own R
 * classes and resources at run time, which this Maven build can't make. It is the platform's
 * EditText.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AppCompatEditText extends EditText
{
    public AppCompatEditText(Context context)
    {
        super(context);
    }

    public AppCompatEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
