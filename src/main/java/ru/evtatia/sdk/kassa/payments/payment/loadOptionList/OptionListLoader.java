/*
 * Empty final subclass that gets all of its behaviour from OptionListBase.
 */
package ru.evtatia.sdk.kassa.payments.payment.loadOptionList;

import ru.evtatia.sdk.kassa.payments.model.OptionListBase;

public final class OptionListLoader extends OptionListBase {}
