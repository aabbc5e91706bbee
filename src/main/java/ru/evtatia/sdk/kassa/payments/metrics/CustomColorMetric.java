package ru.evtatia.sdk.kassa.payments.metrics;

/**
 * Base for customColor metrics; key() is final, so subclasses only choose value().
 */
public abstract class CustomColorMetric extends MetricAttribute {
    public final String key;

    public CustomColorMetric() {
        super(0);
        key = "customColor";
    }

    // Overload used by subclasses; the argument is ignored.
    public CustomColorMetric(int marker) {
        this();
    }

    @Override
    public final String key() {
        return key;
    }
}
