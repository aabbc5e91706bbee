/*
 * A state machine for payment authorisation: each call takes the current state and an incoming
 * action and returns an Out, which pairs the next state with a builder for the follow-up work. An
 * auth type moves from ReadyState to ConfirmationState. A confirm leads to PendingAuthState, and
 * pending then ends in ResolvedAuthState, ErrorState, WalletLinkState or InputCodeVerifyExceeded.
 * A StartAuthAction sends every state except WalletLinkState back to ReadyState.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input

/**
 * The callbacks and use cases are internal so that the builders, which receive this reducer, can
 * call them. One example is AuthTypeSuspendLambda reading requestPaymentAuthUseCase.
 */
internal class PaymentAuthReducer(
    internal val showState: suspend (PaymentAuthState) -> PaymentAuthAction,
    internal val showEffect: suspend (PaymentAuthUiEffect) -> Unit,
    internal val source: suspend () -> PaymentAuthAction,
    internal val requestPaymentAuthUseCase: RequestPaymentAuthUseCase,
    internal val processPaymentAuthUseCase: ProcessPaymentAuthUseCase,
) : (PaymentAuthState, PaymentAuthAction) -> Out<PaymentAuthState, PaymentAuthAction> {

    /**
     * Any state-and-action pair that is not listed falls through to Out.skip, which keeps the
     * state and waits on source for the next action. For example, a ConfirmAction that arrives in
     * ReadyState leaves the state unchanged. In PendingAuthState, an AuthDataAction builds
     * ResolvedAuthState with the title and description copied from its authType. A FailureAction
     * there builds WalletLinkState, which keeps the pending authType together with the error.
     */
    override fun invoke(
        state: PaymentAuthState,
        action: PaymentAuthAction
    ): Out<PaymentAuthState, PaymentAuthAction> = when (state) {
        is ReadyState -> when (action) {
            is StartAuthAction -> Out(
                state,
                StartAuthBuilder(
                    this,
                    action
                )
            )
            is ResolvedAuthTypeAction -> Out(ConfirmationState(action.authType), ResolvedAuthTypeBuilder(this))
            is FailedAuthTypeAction -> Out(ErrorState(action.error), FailedAuthTypeBuilder(this))
            is NoAuthTypeAction -> Out(
                state,
                NoAuthTypeBuilder(
                    this,
                    action
                )
            )

            is CancelAction -> Out(state, CancelBuilder(this))
            is FailureAction -> Out(ErrorState(action.error), FailureBuilder(this))
            else -> Out.skip(state, source)
        }

        is ErrorState -> when (action) {
            is StartAuthAction -> Out(ReadyState, ErrorStartAuthBuilder(this, action))
            else -> Out.skip(state, source)
        }

        is ConfirmationState -> when (action) {
            is ConfirmAction -> Out(
                PendingAuthState(
                    action.passphrase,
                    state.authType
                ),
                ConfirmBuilder(this, action)
            )

            is StartAuthAction -> Out(ReadyState, ConfirmationStartBuilder(this, action))

            else -> Out.skip(state, source)
        }

        is PendingAuthState -> when (action) {
            is AuthDataAction -> Out(
                ResolvedAuthState(
                    action.authType,
                    action.authType.title,
                    action.authType.description
                ),
                AuthDataBuilder(this)
            )

            is CancelAction -> Out(state, PendingCancelBuilder(this))
            is FailureAction -> Out(WalletLinkState(state.authType, action.error), PendingFailureBuilder(this))
            is InputCodeAction -> Out(ErrorState(action.error), PendingInputCodeBuilder(this))
            is ResendAction -> Out(
                InputCodeVerifyExceeded(state.passphrase, state.authType),
                PendingResendBuilder(this)
            )

            else -> Out.skip(state, source)
        }

        is ResolvedAuthState -> when (action) {
            is ConfirmAction -> Out(
                PendingAuthState(
                    action.passphrase,
                    state.authType
                ),
                ResolvedConfirmBuilder(this, action)
            )

            is StartAuthAction -> Out(ReadyState, ResolvedStartBuilder(this, action))

            else -> Out.skip(state, source)
        }

        is InputCodeVerifyExceeded -> when (action) {
            is StartAuthAction -> Out(ReadyState) {
                // This is the only branch that builds its follow-up inline instead of through a
                // builder class. It passes this reducer and the Out builder receiver to
                // ProcessPaymentAuthEffect.
                input(ProcessPaymentAuthEffect(this@PaymentAuthReducer, this))
                // Asks the use case again for the auth type, using the amount and link flag from
                // the restarting StartAuthAction.
                input({ requestPaymentAuthUseCase.requestAuthType(action.amount, action.isLinked) })
            }

            else -> Out.skip(state, source)
        }

        is WalletLinkState -> when (action) {
            is ResolvedAuthTypeAction -> Out(ConfirmationState(action.authType), WalletLinkBuilder(this))
            else -> Out.skip(state, source)
        }
    }
}
