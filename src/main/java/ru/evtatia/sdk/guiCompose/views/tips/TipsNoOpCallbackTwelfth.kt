/*
 * Stateless singleton callback whose invoke does nothing and returns Unit.
 */
package ru.evtatia.sdk.guiCompose.views.tips

internal object TipsNoOpCallbackTwelfth : () -> Unit {
    override fun invoke() = Unit
}
