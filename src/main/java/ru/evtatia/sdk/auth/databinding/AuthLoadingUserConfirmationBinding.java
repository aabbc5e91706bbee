/*
 * Binds the views of the auth_loading_user_confirmation layout into typed fields: inflate creates
 * the layout's root view and hands it to bind, which looks up the action button, top bar,
 * description, inner constraint layout and title by id and builds the binding only when all five
 * are found. The root must be a LinearLayout, because bind casts it to one and getRoot returns it.
 * A lookup that yields null ends bind with a NullPointerException naming that id's resource.
 */
package ru.evtatia.sdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import g5.a_2;

import ru.evtatia.sdk.auth.R;
import ru.evtatia.sdk.auth.ui.PrimaryButtonView;
import ru.evtatia.sdk.auth.ui.TopBarDefault;
import ru.evtatia.sdk.gui.widget.text.TextBodyView;
import ru.evtatia.sdk.gui.widget.text.TextTitle2View;

public final class AuthLoadingUserConfirmationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PrimaryButtonView action;

    @NonNull
    public final TopBarDefault appBar;

    @NonNull
    public final TextBodyView description;

    /**
     * The ConstraintLayout with id parent inside this layout, not the ViewGroup passed to inflate.
     */
    @NonNull
    public final ConstraintLayout parent;

    @NonNull
    public final TextTitle2View title;

    private AuthLoadingUserConfirmationBinding(@NonNull LinearLayout rootView,
                                               @NonNull PrimaryButtonView action, @NonNull TopBarDefault appBar,
                                               @NonNull TextBodyView description, @NonNull ConstraintLayout parent,
                                               @NonNull TextTitle2View title) {
        this.rootView = rootView;
        this.action = action;
        this.appBar = appBar;
        this.description = description;
        this.parent = parent;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuthLoadingUserConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add getRoot() to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthLoadingUserConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes the inflater return the layout's own root rather
        // than parent, which is what bind needs, while a non-null parent still shapes the root's
        // layout params. Attaching is then done by hand, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.auth_loading_user_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthLoadingUserConfirmationBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // The labeled block runs the lookups in order, and any break skips the return and falls
        // through to the error below with id still holding the id that failed. For example, if
        // appBar is absent, id equals R.id.appBar and the message names that resource.
        missingId: {
            id = R.id.action;
            PrimaryButtonView action = (PrimaryButtonView) a_2.a(rootView, id);
            if (action == null) {
                break missingId;
            }

            id = R.id.appBar;
            TopBarDefault appBar = (TopBarDefault) a_2.a(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.description;
            TextBodyView description = (TextBodyView) a_2.a(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.parent;
            ConstraintLayout parent = (ConstraintLayout) a_2.a(rootView, id);
            if (parent == null) {
                break missingId;
            }

            id = R.id.title;
            TextTitle2View title = (TextTitle2View) a_2.a(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the inflated root is not a LinearLayout.
            return new AuthLoadingUserConfirmationBinding((LinearLayout) rootView, action, appBar,
                    description, parent, title);
        }
        // getResourceName turns the numeric id into a readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
