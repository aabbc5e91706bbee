/*
 * Inflates a payment option row into a parent, requires a delete image and a nested content view,
 * and wraps the nested view in its own PaymentOptionContentBinding. The result exposes the root
 * frame, the delete button and that inner binding; a missing child raises a NullPointerException
 * with the resource name.
 */
package ru.evtatia.sdk.kassa.payments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.kassa.payments.R;

public final class PaymentOptionItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final PaymentOptionContentBinding item;

    public PaymentOptionItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteButton,
                                    @NonNull PaymentOptionContentBinding item) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.item = item;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentOptionItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Not attached during inflation so layout params come from the parent; the row is added
        // right after, before any check can fail.
        View root = inflater.inflate(R.layout.ym_item_payment_option, parent, false);
        parent.addView(root);

        int id;
        missingId: {
            ImageView deleteButton = ViewBindings.findChildViewById(root, id = R.id.delete);
            if (deleteButton == null) {
                break missingId;
            }

            // Delete is checked first, so if both children are missing the error names the delete
            // ID.
            View item = ViewBindings.findChildViewById(root, id = R.id.item);
            if (item == null) {
                break missingId;
            }
            // The nested view is bound only after it is found, so bind never receives null here.
            PaymentOptionContentBinding itemBinding = PaymentOptionContentBinding.bind(item);

            return new PaymentOptionItemBinding((FrameLayout) root, deleteButton, itemBinding);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
