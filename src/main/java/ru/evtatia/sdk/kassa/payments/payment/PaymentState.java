/*
 * Mutable payment state: an enabled flag, false by default, and an options list that starts empty.
 */
package ru.evtatia.sdk.kassa.payments.payment;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PaymentState implements PaymentSource, OptionsHolder {

    public boolean enabled;
    public List options = CollectionsKt.emptyList();
}
