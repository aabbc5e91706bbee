package ru.evtatia.sdk.kassa.payments.metrics;

public final class CustomerIdAttributionMetric extends UserAttributionMetric {
    public CustomerIdAttributionMetric() {
        super(0);
    }

    @Override
    public final String value() {
        // Second part of the combined value in EvtaTiaCustomerIdMetric.
        return "CustomerId";
    }
}
