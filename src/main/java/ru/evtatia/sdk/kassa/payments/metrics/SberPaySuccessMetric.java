/*
 * Reports "Success" under the confirmation-status key fixed by its parent class.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class SberPaySuccessMetric extends SberPayConfirmationMetric {
    public SberPaySuccessMetric() {
        super(0);
    }

    @Override
    public final String value() {
        return "Success";
    }
}
