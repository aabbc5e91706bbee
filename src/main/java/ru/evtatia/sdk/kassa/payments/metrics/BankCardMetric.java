/*
 * Payment-type metric whose value() is always the constant "bank-card".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class BankCardMetric extends PaymentTypeMetric {
    public BankCardMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "bank-card";
    }
}
