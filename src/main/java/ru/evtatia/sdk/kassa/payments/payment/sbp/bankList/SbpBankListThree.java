/*
 * SbpBankListCase subclass declaring no fields; INSTANCE holds one eagerly built object.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList;

public final class SbpBankListThree extends SbpBankListCase {
    public static final SbpBankListThree INSTANCE = new SbpBankListThree();
    public SbpBankListThree() { super(0); }
}
