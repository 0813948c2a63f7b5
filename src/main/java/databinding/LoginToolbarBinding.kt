package databinding

import android.view.View
import androidx.appcompat.widget.Toolbar

/** View binding of `R.layout.login_toolbar`, whose root is the toolbar. */
class LoginToolbarBinding private constructor(val root: Toolbar, val toolbar: Toolbar) {
    companion object {
        /**
         * Root and toolbar are one view, cast once to Toolbar.
         */
        @JvmStatic
        fun bind(view: View) = LoginToolbarBinding(view as Toolbar, view)
    }
}
