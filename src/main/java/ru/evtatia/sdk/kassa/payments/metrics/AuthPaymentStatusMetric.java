/*
 * Abstract base that fixes the metric key to "authPaymentStatus". Subclasses supply only value(),
 * and the final key() stops them from changing the key.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public abstract class AuthPaymentStatusMetric extends MetricAttribute {
    public final String key;

    public AuthPaymentStatusMetric() {
        super(0);
        key = "authPaymentStatus";
    }

    // Overload used by subclasses; the argument is ignored.
    public AuthPaymentStatusMetric(int marker) {
        this();
    }

    @Override
    public final String key() {
        return key;
    }
}
