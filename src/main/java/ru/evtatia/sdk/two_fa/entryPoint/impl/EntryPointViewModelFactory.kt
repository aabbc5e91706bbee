/*
 * Builds the entry-point view model from a saved-state handle and picks its starting state by
 * whether a failure was stored there. The runtime model shows that state first and loads content
 * only on a fresh start. The business logic gets the same display and source callbacks from the
 * runtime's deps.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint
import ru.evtatia.sdk.two_fa.exception.Failure

internal class EntryPointViewModelFactory(
    internal val config: Config,
    internal val interactor: EntryPointInteractor,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    companion object {
        /**
         * The key is prefixed with the factory's class name, so it cannot clash with other entries
         * in the same handle.
         */
        private val FAILURE = EntryPointViewModelFactory::class.java.name + ".failure"

        const val ENTRY_POINT = "EntryPoint"
    }

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // A null here means no failure was saved, so the model starts fresh in Init.
        val failure: Failure? = handle.get(FAILURE)
        val state: EntryPoint.State = if (failure != null) {
            EntryPoint.State.InitialError(config.processId, failure)
        } else {
            EntryPoint.State.Init(config.processId)
        }

        val model = RuntimeViewModel(
            ENTRY_POINT,
            { deps ->
                Out(state) {
                    input { deps.showState(this.state) }
                    // A restored InitialError skips the content request, so the saved error stays
                    // on screen instead of being replaced by a new load.
                    if (state is EntryPoint.State.Init) {
                        input { interactor.getContent(config.processId) }
                    }
                }
            },
            { deps ->
                EntryPointBusinessLogic(
                    showState = deps.showState,
                    showEffect = deps.showEffect,
                    source = deps.source,
                    interactor = interactor
                )
            },
        )

        // Remember the initial failure so a recreated view model starts in the error state
        model.states.observeForever {
            if (it is EntryPoint.State.InitialError) {
                handle[FAILURE] = it.failure
            }
        }

        // The cast is not checked against modelClass.
        @Suppress("UNCHECKED_CAST")
        return model as T
    }
}
