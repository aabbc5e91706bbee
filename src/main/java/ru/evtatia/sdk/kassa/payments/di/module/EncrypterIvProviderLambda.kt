/*
 * Wraps IvStorage as a zero-argument function. Every invoke() calls loadIv() again, and a null
 * result is passed through unchanged.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import ru.evtatia.sdk.kassa.payments.secure.IvStorage
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

@Suppress("MaxLineLength")
internal class EncrypterIvProviderLambda(@JvmField val ivStorage: IvStorage) : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? = ivStorage.loadIv()
}
