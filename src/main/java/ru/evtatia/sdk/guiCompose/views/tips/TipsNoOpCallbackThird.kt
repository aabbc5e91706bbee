/*
 * Stateless singleton callback whose invoke does nothing and returns Unit.
 */
package ru.evtatia.sdk.guiCompose.views.tips

internal object TipsNoOpCallbackThird : () -> Unit {
    override fun invoke() = Unit
}
