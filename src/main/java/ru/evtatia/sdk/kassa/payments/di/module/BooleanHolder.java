/*
 * Immutable wrapper for a single boolean, fixed when the object is constructed.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

public final class BooleanHolder {
    public final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
