package ru.evtatia.sdk.kassa.payments.metrics;

public final class EvtaTiaCustomerIdMetric extends UserAttributionMetric {
    public EvtaTiaCustomerIdMetric() {
        super(0);
    }

    @Override
    public final String value() {
        // Joins the "EvtaTia" and "CustomerId" values with a comma and a space.
        return "EvtaTia, CustomerId";
    }
}
