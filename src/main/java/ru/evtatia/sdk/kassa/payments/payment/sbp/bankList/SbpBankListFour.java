/*
 * SbpBankListCase subclass declaring no fields; INSTANCE is created when the class loads.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList;

public final class SbpBankListFour extends SbpBankListCase {
    public static final SbpBankListFour INSTANCE = new SbpBankListFour();
    public SbpBankListFour() { super(0); }
}
