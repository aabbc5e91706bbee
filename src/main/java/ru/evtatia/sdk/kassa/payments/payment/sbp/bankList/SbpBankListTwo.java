/*
 * SbpBankListCase subclass with no own fields; the static INSTANCE gives one shared object.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList;

public final class SbpBankListTwo extends SbpBankListCase {
    public static final SbpBankListTwo INSTANCE = new SbpBankListTwo();
    public SbpBankListTwo() { super(0); }
}
