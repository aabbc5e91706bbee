/*
 * Inflates the loading layout into a given parent, checks that its progress bar and text children
 * exist, and returns a binding that keeps the root and the text view. A missing child ends the
 * lookup with a NullPointerException naming that resource.
 */
package ru.evtatia.sdk.kassa.payments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.gui.widget.text.TextBodyView;
import ru.evtatia.sdk.kassa.payments.R;
import ru.evtatia.sdk.kassa.payments.ui.view.YmProgressBar;

public final class LoadingViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextBodyView textView;

    public LoadingViewBinding(@NonNull LinearLayout rootView, @NonNull TextBodyView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching so the parent's layout params still apply, then added by hand
        // on the next line; the new view is placed in the parent before the child checks run, even
        // if a check then throws.
        View root = inflater.inflate(R.layout.ym_view_loading, parent, false);
        parent.addView(root);

        // Set by each lookup just before the call, so after a break it holds the ID of the first
        // child that was not found.
        int id;
        missingId: {
            // The progress bar is only checked for presence, it is not kept in the binding
            YmProgressBar progressBar = ViewBindings.findChildViewById(root, id = R.id.progressBar);
            if (progressBar == null) {
                break missingId;
            }

            TextBodyView textView = ViewBindings.findChildViewById(root, id = R.id.textView);
            if (textView == null) {
                break missingId;
            }

            return new LoadingViewBinding((LinearLayout) root, textView);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
