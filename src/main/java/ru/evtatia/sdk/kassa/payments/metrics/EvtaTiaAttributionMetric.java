package ru.evtatia.sdk.kassa.payments.metrics;

public final class EvtaTiaAttributionMetric extends UserAttributionMetric {
    public EvtaTiaAttributionMetric() {
        super(0);
    }

    @Override
    public final String value() {
        // Also the first part of the combined value in EvtaTiaCustomerIdMetric.
        return "EvtaTia";
    }
}
