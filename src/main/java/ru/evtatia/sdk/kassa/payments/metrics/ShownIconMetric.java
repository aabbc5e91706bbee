/*
 * Reports "Shown" under the icon key fixed by its parent class.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class ShownIconMetric extends YooKassaIconMetric {
    public ShownIconMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "Shown";
    }
}
