package ru.evtatia.sdk.kassa.payments.metrics;

public abstract class YooKassaIconMetric extends MetricAttribute {
    public final String key;

    public YooKassaIconMetric() {
        super(0);
        // Set in the no-arg constructor, which the int overload also reaches, so key is never
        // null.
        key = "yookassaIcon";
    }

    // Overload used by subclasses; the argument is ignored.
    public YooKassaIconMetric(int marker) {
        this();
    }

    @Override
    public final String key() {
        return key;
    }
}
