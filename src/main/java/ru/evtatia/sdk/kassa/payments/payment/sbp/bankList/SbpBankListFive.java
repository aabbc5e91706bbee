/*
 * SbpBankListCase subclass with no fields of its own; INSTANCE holds one eagerly created object.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList;

public final class SbpBankListFive extends SbpBankListCase {
    public static final SbpBankListFive INSTANCE = new SbpBankListFive();
    public SbpBankListFive() { super(0); }
}
