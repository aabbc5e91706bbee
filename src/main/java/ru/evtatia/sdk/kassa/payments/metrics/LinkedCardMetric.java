/*
 * Payment-type metric whose value() is always "linked-card", next to BankCardMetric's "bank-card".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class LinkedCardMetric extends PaymentTypeMetric {
    public LinkedCardMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "linked-card";
    }
}
