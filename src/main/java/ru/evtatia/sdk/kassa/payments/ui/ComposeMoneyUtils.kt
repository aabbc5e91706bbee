/*
 * OnLifecycleEvent adds an observer to the current lifecycle owner's lifecycle that passes every
 * event to onEvent, and removes it in the effect's dispose. The effect is rebuilt only when the
 * owner or handler holder reports a change. roundBottomSheetCorners returns the receiver passed
 * through d_2.a with a value built from theme-derived values.
 */
package ru.evtatia.sdk.kassa.payments.ui

import androidx.compose.ui.platform.f0_2
import androidx.lifecycle.k_2
import androidx.lifecycle.p_2
import androidx.lifecycle.s_2
import i0.a0_2
import i0.c0_2
import i0.h1_2
import i0.j_2
import i0.l_2
import i0.x1_2
import i0.z_2
import u0.g_2
import w0.d_2

// Forwards lifecycle events of the current lifecycle owner to onEvent while in composition.
internal fun OnLifecycleEvent(onEvent: (owner: s_2, event: k_2.a_2) -> Unit, composer: j_2, changed: Int) {
    val restartComposer = composer.h(-1556382938)
    var dirty = changed
    // When the bits of changed under 0xe are zero, dirty takes 4 or 2 from
    // restartComposer.y(onEvent); e.g. changed 0 with y false gives 2.
    if ((changed and 0xe) == 0) {
        dirty = (if (restartComposer.y(onEvent)) 4 else 2) or changed
    }
    // dirty 2 masked by 0xb stays 2, so that case goes through F when i() is true instead of
    // running the body.
    if ((dirty and 0xb) == 2 && restartComposer.i()) {
        restartComposer.F()
    } else {
        if (l_2.O()) {
            l_2.Z(
                -1556382938, dirty, -1,
                "ru.evtatia.sdk.kassa.payments.ui.OnLifecycleEvent (ComposeMoneyUtils.kt:36)"
            )
        }
        val eventHandler = x1_2.m(onEvent, restartComposer, dirty and 0xe)
        val lifecycleOwner = x1_2.m(restartComposer.D(f0_2.i()), restartComposer, 8)
        val effectKey: Any? = lifecycleOwner.value
        restartComposer.v(511388516)
        val stateChanged = restartComposer.O(lifecycleOwner) or restartComposer.O(eventHandler)
        var effect: Any? = restartComposer.w()
        // A new observer effect is built only if either holder reported a change or the slot from
        // w() equals j_2.a.a(); otherwise the stored one is reused.
        if (stateChanged || effect == j_2.a.a()) {
            val newEffect: (a0_2) -> z_2 = {
                val lifecycle = lifecycleOwner.value.lifecycle
                val observer = object : p_2 {
                    override fun onStateChanged(owner: s_2, event: k_2.a_2) {
                        eventHandler.value(owner, event)
                    }
                }

                lifecycle.a(observer)
                object : z_2 {
                    override fun dispose() {
                        lifecycle.d(observer)
                    }
                }
            }
            effect = newEffect
            restartComposer.p(effect)
        }
        restartComposer.M()
        @Suppress("UNCHECKED_CAST")
        c0_2.a(effectKey, effect as (a0_2) -> z_2, restartComposer, 8)
        if (l_2.O()) {
            l_2.Y()
        }
    }
    // The lambda calls this function again with changed or 1; e.g. changed 0 passes h1_2.a(1).
    restartComposer.l()?.a { scopeComposer: j_2, _: Int ->
        OnLifecycleEvent(onEvent, scopeComposer, h1_2.a(changed or 1))
    }
}

internal fun g_2.roundBottomSheetCorners(composer: j_2, changed: Int): g_2 {
    composer.v(-1552533713)
    if (l_2.O()) {
        l_2.Z(
            -1552533713, changed, -1,
            "ru.evtatia.sdk.kassa.payments.ui.roundBottomSheetCorners (ComposeMoneyUtils.kt:54)"
        )
    }
    val theme = ru.evtatia.sdk.guiCompose.theme.s_2.a
    val themeChanged = ru.evtatia.sdk.guiCompose.theme.s_2.b
    // The first two values come from theme.b(...).o(), and the next two are 0.0f.
    val rounded = d_2.a(
        this,
        d0.g_2.e(
            theme.b(composer, themeChanged).o(),
            theme.b(composer, themeChanged).o(),
            0.0f,
            0.0f,
            12,
            null
        )
    )
    if (l_2.O()) {
        l_2.Y()
    }
    composer.M()
    return rounded
}
