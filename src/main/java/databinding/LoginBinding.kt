/*
 * Binds the login screen and its pieces: the coordinator root, toolbar, logo, message banner,
 * credential inputs with their wrappers, and sign-in and forgot-password controls. It also binds
 * the Apple, Google, Facebook and create-account buttons and a loading overlay. Nested parts are
 * bound by their own bind functions from the child found by id, and each casts that child to its
 * root type.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.kaiafit.R

/** View binding of `R.layout.fragment_login`. */
class LoginBinding private constructor(
    val root: CoordinatorLayout,
    val loginFragmentCoordinatorLayout: CoordinatorLayout,
    val toolbar: LoginToolbarBinding,
    val loginScreenLogo: ImageView,
    val messageLayout: MessageLayoutBinding,
    val usernameInputWrapper: TextInputLayout,
    val usernameInput: TextInputEditText,
    val passwordInputWrapper: TextInputLayout,
    val passwordInput: TextInputEditText,
    val signInButton: Button,
    val forgotPassword: TextView,
    val continueWithAppleButton: Button,
    val continueWithGoogleButton: Button,
    val continueWithFacebookButton: Button,
    val createAccountButton: TextView,
    val loadingOverlay: LoadingOverlayBinding,
) {
    companion object {
        /**
         * The root fills both root and loginFragmentCoordinatorLayout, so the two are the same
         * view, which must be a CoordinatorLayout. The arguments are positional, so reordering
         * either side silently swaps same-typed views or fails a cast.
         */
        @JvmStatic
        fun bind(view: View): LoginBinding = LoginBinding(
            view as CoordinatorLayout,
            view,
            LoginToolbarBinding.bind(view.findViewById(R.id.toolbar)),
            view.findViewById(R.id.login_screen_logo),
            MessageLayoutBinding.bind(view.findViewById(R.id.message_layout)),
            view.findViewById(R.id.username_input_wrapper),
            view.findViewById(R.id.username_input),
            view.findViewById(R.id.password_input_wrapper),
            view.findViewById(R.id.password_input),
            view.findViewById(R.id.sign_in_button),
            view.findViewById(R.id.forgot_password),
            view.findViewById(R.id.continue_with_apple_button),
            view.findViewById(R.id.continue_with_google_button),
            view.findViewById(R.id.continue_with_facebook_button),
            view.findViewById(R.id.create_account_button),
            LoadingOverlayBinding.bind(view.findViewById(R.id.loading_overlay)),
        )
    }
}
