/*
 * Reports "Hidden" under the icon key fixed by its parent class.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class HiddenIconMetric extends YooKassaIconMetric {
    public HiddenIconMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "Hidden";
    }
}
