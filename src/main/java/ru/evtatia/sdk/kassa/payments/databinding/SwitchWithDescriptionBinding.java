/*
 * Inflates a layout holding a description text and an ItemSwitchView into a parent, and returns a
 * binding that exposes both along with the LinearLayout root. Each child is looked up in order,
 * and the first one missing is reported by name in a NullPointerException.
 */
package ru.evtatia.sdk.kassa.payments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.kassa.payments.R;
import ru.evtatia.sdk.kassa.payments.ui.ItemSwitchView;

public final class SwitchWithDescriptionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView descriptionView;

    @NonNull
    public final ItemSwitchView switchView;

    public SwitchWithDescriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionView,
                                        @NonNull ItemSwitchView switchView) {
        this.rootView = rootView;
        this.descriptionView = descriptionView;
        this.switchView = switchView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchWithDescriptionBinding inflate(@NonNull LayoutInflater inflater,
                                                       @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.ym_switch_with_description_view, parent, false);
        parent.addView(root);

        // Holds the ID of the lookup in progress; the assignment inside each call keeps it
        // current, so the message after the labeled block names the view that failed.
        int id;
        missingId: {
            TextView descriptionView = ViewBindings.findChildViewById(root, id = R.id.descriptionView);
            if (descriptionView == null) {
                break missingId;
            }

            ItemSwitchView switchView = ViewBindings.findChildViewById(root, id = R.id.switchView);
            if (switchView == null) {
                break missingId;
            }

            // The cast assumes the layout's top element is a LinearLayout; any other type fails
            // here with a ClassCastException rather than the missing-ID error.
            return new SwitchWithDescriptionBinding((LinearLayout) root, descriptionView, switchView);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
