/*
 * Plugs phone-entry input handling into an output builder: each invocation wraps the shared
 * dependencies and that builder in a new PhoneEnterInput and registers it through input.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModelDependencies
import ru.evtatia.sdk.march.input

internal class InputBinder(
    private val dependencies: RuntimeViewModelDependencies<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>
) : (Out.Builder<PhoneEnter.State, PhoneEnter.Action>) -> Unit {

    override fun invoke(builder: Out.Builder<PhoneEnter.State, PhoneEnter.Action>) {
        builder.input(PhoneEnterInput(dependencies, builder))
    }
}
