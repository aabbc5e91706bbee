/*
 * Shows a confirmation screen with a title, an HTML description whose links are tappable and
 * tinted with the accent colors, and an action button that navigates with the EnrollmentProcess
 * read from the fragment arguments. The view binding exists only from onCreateView to
 * onDestroyView, and onViewCreated fills the toolbar and views inside that window. Choosing the
 * home item finishes the host activity.
 */
package ru.evtatia.sdk.auth.loading

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.base.BaseFragment
import ru.evtatia.sdk.auth.databinding.AuthLoadingUserConfirmationBinding
import ru.evtatia.sdk.auth.router.ProcessMapper
import ru.evtatia.sdk.auth.router.Router
import ru.evtatia.sdk.auth.ui.ColorScheme
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.parseHtml
import ru.evtatia.sdk.auth.utils.removeLinkUnderline
import ru.evtatia.sdk.gui.widget.TopBarDefault

/**
 * Auth Loading User Confirmation page screen
 */

internal class AuthLoadingUserConfirmationFragment(
    override val router: Router,
    override val processMapper: ProcessMapper,
    override val resourceMapper: ResourceMapper
) : BaseFragment() {

    private var _binding: AuthLoadingUserConfirmationBinding? = null
    /**
     * Read once on first use; throws if the fragment was created without arguments.
     */
    private val process: EnrollmentProcess by lazy {
        requireNotNull(arguments).let {
            AuthLoadingUserConfirmationFragmentArgs.fromBundle(it)
        }.process
    }
    /**
     * Throws if used before onCreateView or after onDestroyView, since _binding is null then.
     */
    private val binding: AuthLoadingUserConfirmationBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AuthLoadingUserConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initView()
    }

    private fun initToolbar() {
        (activity as AppCompatActivity).supportActionBar?.apply {
            title = ""
            setHomeAsUpIndicator(R.drawable.ic_close_m)
        }
    }

    private fun initView() {
        binding.apply {
            title.text = getString(R.string.auth_loading_user_confirmation_title)
            description.apply {
                setText(getString(R.string.auth_loading_user_confirmation_description).parseHtml())
                // Without LinkMovementMethod the links in the parsed text would not respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
                setLinkTextColor(ColorScheme.getAccentColor(requireContext()))
                setHighlightColor(ColorScheme.getAccentGhostColor(requireContext()))
            }
            description.removeLinkUnderline()
            action.apply {
                text = getString(R.string.auth_loading_user_confirmation_action_text)
                setOnClickListener {
                    // The process is resolved here on the first tap if nothing read it earlier.
                    navigate(process)
                }
            }
        }
    }

    override fun getTopBar(): TopBarDefault = binding.appBar

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, yet the item is still passed on to super.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
