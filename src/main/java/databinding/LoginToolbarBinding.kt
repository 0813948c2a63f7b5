package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.weldaza.kaiafit.R

/** View binding of `R.layout.login_toolbar`, whose root is the toolbar. */
class LoginToolbarBinding private constructor(val root: Toolbar, val toolbar: Toolbar) {
    companion object {
        @JvmStatic
        fun bind(view: View) = LoginToolbarBinding(view as Toolbar, view)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.login_toolbar, parent, attachToParent))
    }
}
