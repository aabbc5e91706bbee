/*
 * SbpBankListCase subclass with no own state, shared through the static INSTANCE field.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList;

public final class SbpBankListOne extends SbpBankListCase {
    public static final SbpBankListOne INSTANCE = new SbpBankListOne();
    public SbpBankListOne() { super(0); }
}
