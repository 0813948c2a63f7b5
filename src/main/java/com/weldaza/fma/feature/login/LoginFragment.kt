/*
 * Runs the sign-in screen: it reads the username and password, checks each field when it loses
 * focus, sends login requests through the view model, and reacts to the observed login result. A
 * success result either shows the loading overlay or finishes the host activity with RESULT_OK. A
 * failure is routed by error type to migration navigation, a dialog, or a message banner. Social
 * sign-in buttons are shown or hidden from separately observed options. The view binding is
 * created in onViewCreated and is never stored in a field; it is passed as a parameter to each
 * helper that touches views.
 */
package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import browser.branded
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.feature.common.navigation.setNavigationClickListener
import com.weldaza.fma.feature.common.text.freeze
import com.weldaza.fma.feature.common.view.setSafeClickListener
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationError
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationResult
import com.weldaza.fma.feature.login.presentation.param.MigrationParam
import com.weldaza.kaiafit.R
import com.google.android.material.snackbar.Snackbar
import com.mindbodyonline.connect.utils.OpenIdProvider
import databinding.LoginBinding
import databinding.MessageLayoutBinding
import message.setMessageVisibility
import message.setupErrorState
import message.setupMessageAction
import message.setupMessageAlert
import model.LoginErrorType
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Fragment constructor inflates fragment_login, and onViewCreated binds that inflated view as
 * LoginBinding.
 */
class LoginFragment : Fragment(R.layout.fragment_login) {

    /**
     * Supplies the username that prefills the username field when the view is set up.
     */
    private val navArgs: LoginFragmentArgs by navArgs()
    /**
     * The view model is obtained through Koin and scoped to this fragment.
     */
    private val viewModel: LoginViewModel by viewModel()

    /**
     * Clears both inline field errors, so a new result never shows next to stale errors from an
     * earlier attempt.
     */
    private fun resetErrors(binding: LoginBinding) {
        clearUsernameError(binding)
        clearPasswordError(binding)
    }

    private fun clearPasswordError(binding: LoginBinding) {
        binding.passwordInputWrapper.error = null
    }

    private fun clearUsernameError(binding: LoginBinding) {
        binding.usernameInputWrapper.error = null
    }

    /**
     * The password is not trimmed, so leading or trailing spaces are kept as part of it.
     */
    private fun readPassword(binding: LoginBinding): String {
        return binding.passwordInput.text.toString()
    }

    private fun readUsername(binding: LoginBinding): String {
        return binding.usernameInput.text.toString().trim()
    }

    private fun showLoginError(
        binding: LoginBinding,
        messageLayoutBinding: MessageLayoutBinding,
        throwable: Throwable
    ) {
        resetErrors(binding)
        if (throwable is LoginAttemptException) {
            // MigrationRequired navigates with the returned credentials, and
            // ManualMigrationRequired shows a dialog. The remaining known types fill the message
            // banner. Unknown and any other type show nothing, and only the loading overlay is
            // turned off.
            when (val errorType = throwable.errorType) {
                is LoginErrorType.MigrationRequired -> {
                    navigateToMigration(errorType)
                }
                is LoginErrorType.ManualMigrationRequired -> showMigrationDialog()
                is LoginErrorType.InvalidLogin ->
                    setupMessageAlert(
                        binding = messageLayoutBinding,
                        title = R.string.login_error_invalid_login_title,
                        message = R.string.login_error_invalid_login
                    )
                LoginErrorType.AccountLocked ->
                    setupMessageAlert(
                        binding = messageLayoutBinding,
                        title = R.string.login_error_account_locked_title,
                        message = R.string.login_error_account_locked
                    )
                is LoginErrorType.GenericError ->
                    setupMessageAlert(
                        binding = messageLayoutBinding,
                        title = R.string.generic_error_message_header,
                        message = R.string.generic_error_message_sub_header
                    )
                // This banner cannot be dismissed, and its action re-sends the verification e-mail
                // for whatever username the field holds at tap time.
                LoginErrorType.UnverifiedAccount ->
                    setupMessageAction(
                        binding = messageLayoutBinding,
                        title = R.string.login_error_unverified_title,
                        message = R.string.login_error_unverified_subhead,
                        cancelable = false,
                        onAction = { verifyLinkAction(binding, messageLayoutBinding) }
                    )
                LoginErrorType.Unknown -> {
                }
                else -> {
                }
            }
        } else {
            // Any throwable that is not a LoginAttemptException goes to the generic error state of
            // the message layout.
            setupErrorState(
                binding = messageLayoutBinding,
                source = throwable
            )
        }
        // Reached after every branch, including the migration branches, so the overlay is always
        // hidden once a failure is handled.
        setLoading(binding, false)
    }

    /**
     * VALIDATION_SUCCESS shows the overlay while the request runs. AUTHORIZATION_SUCCESS hides it
     * and finishes the activity. Any other value changes nothing apart from clearing the field
     * errors.
     */
    private fun handleValidationResult(binding: LoginBinding, validationResult: LoginValidationResult) {
        resetErrors(binding)
        when (validationResult) {
            LoginValidationResult.VALIDATION_SUCCESS -> {
                setLoading(binding, true)
            }
            LoginValidationResult.AUTHORIZATION_SUCCESS -> {
                setLoading(binding, false)
                finishWithSuccess()
            }
            else -> {
            }
        }
    }

    /**
     * Each error value maps to one inline error on its matching field wrapper. Unlisted values
     * leave both fields unchanged.
     */
    private fun showValidationError(binding: LoginBinding, result: LoginValidationError) {
        when (result) {
            LoginValidationError.ERROR_USERNAME_PRESENCE -> {
                binding.usernameInputWrapper.error =
                    getString(R.string.validation_email_missing)
            }
            LoginValidationError.ERROR_PASSWORD_PRESENCE -> {
                binding.passwordInputWrapper.error =
                    getString(R.string.validation_password_missing)
            }
            else -> {
            }
        }
    }

    /**
     * Opens the view model's forgot-password URI in a Custom Tab built through branded. Nothing
     * happens if the fragment has no context.
     */
    private fun openForgotPasswordPage() {
        context?.let { ctx ->
            CustomTabsIntent.Builder()
                .branded(ctx)
                .build()
                .launchUrl(ctx, viewModel.forgotPasswordUri())
        }
    }

    /**
     * The overlay root's visibility is the only loading indicator on this screen.
     */
    private fun setLoading(binding: LoginBinding, isLoading: Boolean) {
        binding.loadingOverlay.root.isVisible = isLoading
    }

    /**
     * Copies the four fields from the error into MigrationParam and passes it as the navigation
     * argument to the migration destination.
     */
    private fun navigateToMigration(entity: LoginErrorType.MigrationRequired) {
        MigrationParam(
            username = entity.username,
            encryptedPassword = entity.encryptedPassword,
            firstName = entity.firstName,
            lastName = entity.lastName
        ).also {
            findNavController().navigate(LoginFragmentDirections.actionLoginToMigration(it))
        }
    }

    private fun navigateToCreateAccount() {
        findNavController().navigate(LoginFragmentDirections.actionLoginToCreateAccount())
    }

    /**
     * Hides any banner from a previous attempt before sending the request. The outcome is
     * delivered through the loginResult observer, not returned here.
     */
    private fun submitLogin(binding: LoginBinding, messageLayoutBinding: MessageLayoutBinding) {
        setMessageVisibility(messageLayoutBinding, false)
        viewModel.login(
            username = readUsername(binding),
            password = readPassword(binding)
        )
    }

    /**
     * RESULT_OK tells the launching activity that sign-in succeeded. Nothing happens if the
     * fragment is detached.
     */
    private fun finishWithSuccess() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Resends the verification e-mail for the entered username.
    private val verifyLinkAction = { binding: LoginBinding, messageLayoutBinding: MessageLayoutBinding ->
        viewModel.sendVerificationEmail(readUsername(binding)).observe(
            viewLifecycleOwner
        ) { response ->
            when (response) {
                is Resource.Success<Unit> -> {
                    // On success the unverified banner is hidden and a snackbar confirms the send.
                    // On error the banner stays up so the user can retry. Other states are
                    // ignored, and each tap starts a new request with its own observer.
                    setMessageVisibility(messageLayoutBinding, false)
                    Snackbar.make(
                        binding.loginFragmentCoordinatorLayout,
                        R.string.login_email_sent,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
                is Resource.Error ->
                    Snackbar.make(
                        binding.loginFragmentCoordinatorLayout,
                        R.string.login_verification_email_error,
                        Snackbar.LENGTH_SHORT
                    ).show()
                else -> {
                }
            }
        }
    }

    private fun showValidationErrors(
        binding: LoginBinding,
        results: List<LoginValidationError>
    ) {
        // Errors are applied in list order; an empty list leaves the fields without errors.
        results.forEach { result ->
            showValidationError(
                binding = binding,
                result = result
            )
        }
    }

    // Submits on the keyboard's done action without consuming the event.
    private fun onEditorAction(
        binding: LoginBinding,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        return when (actionId) {
            // The trailing comma lets more action ids share this branch. Only the done action
            // submits the login.
            EditorInfo.IME_ACTION_DONE,
            -> {
                submitLogin(binding, binding.messageLayout)
                false
            }
            else -> false
        }
    }

    private fun onUsernameFocusChanged(
        binding: LoginBinding,
        v: View,
        hasFocus: Boolean
    ) {
        // Validation runs only when focus leaves the field, not on every keystroke.
        if (!hasFocus) {
            binding.usernameInput.text?.freeze()
            // The old error is cleared first, so a corrected value loses its error when
            // validateUsername returns an empty list.
            clearUsernameError(binding)
            showValidationErrors(
                binding = binding,
                results = viewModel.validateUsername(readUsername(binding))
            )
        }
    }

    private fun onPasswordFocusChanged(
        binding: LoginBinding,
        v: View,
        hasFocus: Boolean
    ) {
        if (!hasFocus) {
            // Same order as for the username: clear, then show whatever validatePassword reports
            // for the untrimmed password.
            clearPasswordError(binding)
            showValidationErrors(
                binding = binding,
                results = viewModel.validatePassword(readPassword(binding))
            )
        }
    }

    /**
     * The positive button leads to account creation. The negative button has no listener and only
     * closes the dialog. Nothing is shown if the fragment has no context.
     */
    private fun showMigrationDialog() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(getString(R.string.manual_migration_message))
                .setPositiveButton(
                    R.string.create_account,
                    ::onMigrationDialogConfirmed
                )
                .setCancelable(true)
                .setNegativeButton(R.string.cancel_button, null)
                .create()
                .show()
        }
    }

    private fun onMigrationDialogConfirmed(dialog: DialogInterface, which: Int) {
        // The dialog is dismissed before navigating, so it does not remain over the destination
        // screen.
        dialog.dismiss()
        navigateToCreateAccount()
    }

    private fun navigateToOpenIdSignIn(openIdProvider: OpenIdProvider) {
        // Passes the chosen provider, together with the sign-in title, as arguments to the OpenId
        // destination.
        findNavController().navigate(
            LoginFragmentDirections.actionLoginToOpenId(openIdProvider, getString(R.string.sign_in))
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = LoginBinding.bind(view)
        // The toolbar's navigation button finishes the whole activity rather than popping the back
        // stack.
        binding.toolbar.toolbar.apply {
            title = getString(R.string.sign_in)
            setNavigationClickListener {
                activity?.finish()
            }
            navigationContentDescription = getString(R.string.close)
        }

        // Each button is visible unless its disabled flag is set. Click listeners are attached
        // inside the success branch, so they are set again on every success emission. An error
        // hides all three buttons, and other states leave them as they are.
        viewModel.socialLoginOptions().observe(
            viewLifecycleOwner
        ) { resource ->
            if (resource is Resource.Success) {
                resource.data.run {
                    binding.continueWithAppleButton.isVisible = appleLoginDisabled.not()
                    binding.continueWithFacebookButton.isVisible = facebookLoginDisabled.not()
                    binding.continueWithGoogleButton.isVisible = googleLoginDisabled.not()

                    binding.continueWithAppleButton.setSafeClickListener {
                        navigateToOpenIdSignIn(OpenIdProvider.APPLE)
                    }
                    binding.continueWithGoogleButton.setSafeClickListener {
                        navigateToOpenIdSignIn(OpenIdProvider.GOOGLE)
                    }
                    binding.continueWithFacebookButton.setSafeClickListener {
                        navigateToOpenIdSignIn(OpenIdProvider.FACEBOOK)
                    }
                }
            } else if (resource is Resource.Error) {
                binding.continueWithAppleButton.isVisible = false
                binding.continueWithFacebookButton.isVisible = false
                binding.continueWithGoogleButton.isVisible = false
            }
        }

        // This observer drives the loading overlay, success and error handling for each login
        // attempt started by submitLogin.
        viewModel.loginResult().observe(
            viewLifecycleOwner
        ) { resource ->
            when (resource) {
                is Resource.Success -> handleValidationResult(binding, resource.data)
                is Resource.Error -> showLoginError(binding, binding.messageLayout, resource.error)
                else -> {
                }
            }
        }

        // Only the password field listens for the keyboard's done action.
        binding.passwordInput.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(binding, v, actionId, event)
        }
        binding.usernameInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onUsernameFocusChanged(binding, v, hasFocus)
        }
        binding.passwordInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onPasswordFocusChanged(binding, v, hasFocus)
        }
        // The sign-in button follows the same submit path as the keyboard's done action.
        binding.signInButton.setSafeClickListener {
            submitLogin(binding, binding.messageLayout)
        }

        binding.forgotPassword.apply {
            // OR-ing in the underline flag keeps the paint flags the view already has.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setSafeClickListener {
                openForgotPasswordPage()
            }
        }
        binding.createAccountButton.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setSafeClickListener {
                navigateToCreateAccount()
            }
        }
        // Prefills the username that navigation passed in.
        binding.usernameInput.setText(navArgs.username)
        // Starts with the overlay hidden, whatever state the layout was inflated in.
        setLoading(binding, false)
        // The logo's spoken description is formatted with the app name.
        binding.loginScreenLogo.contentDescription =
            getString(R.string.studio_logo_narration, getString(R.string.bma_app_name))
    }
}
