/*
 * Reports "None" under the same final key as the other UserAttributionMetric values.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class NoneAttributionMetric extends UserAttributionMetric {
    public NoneAttributionMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "None";
    }
}
