package ru.evtatia.sdk.kassa.payments.metrics;

public final class EvtaTiaAppMetric extends AttributionMetric {
    public EvtaTiaAppMetric() {
        super(0);
    }

    @Override
    public final String value() {
        // Reported as written; casing differs from the "EvtaTia" attribution value.
        return "evtatiaApp";
    }
}
