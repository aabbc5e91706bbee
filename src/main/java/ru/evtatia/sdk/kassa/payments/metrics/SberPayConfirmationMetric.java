/*
 * Abstract base that fixes the metric key to one confirmation-status string. Subclasses such as
 * SberPaySuccessMetric supply only value(), and the final key() keeps them from changing the key.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public abstract class SberPayConfirmationMetric extends MetricAttribute {
    public final String key;

    public SberPayConfirmationMetric() {
        super(0);
        key = "sberPayConfirmationStatus";
    }

    // Overload used by subclasses; the argument is ignored.
    public SberPayConfirmationMetric(int marker) {
        this();
    }

    @Override
    public final String key() {
        return key;
    }
}
