package ru.evtatia.sdk.kassa.payments.metrics;

public abstract class UserAttributionMetric extends MetricAttribute {
    public final String key;

    public UserAttributionMetric() {
        super(0);
        // Subclasses reach this through the int overload, and key() is final, so all share this
        // key.
        key = "userAttiributionOnInit";
    }

    // Overload used by subclasses; the argument is ignored.
    public UserAttributionMetric(int marker) {
        this();
    }

    @Override
    public final String key() { return key; }
}
