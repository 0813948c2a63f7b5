package b2

import android.view.View
import android.widget.TextView
import com.weldaza.kaiafit.R

/** View binding of `categories_logged_out`. */
class CategoriesLoggedOutBinding(val loggedOutState: View, val header: TextView, val signIn: View, val createAccount: View) {
    companion object {
        fun bind(view: View) = CategoriesLoggedOutBinding(
            view,
            view.findViewById(R.id.header),
            view.findViewById(R.id.signIn),
            view.findViewById(R.id.createAccount),
        )
    }
}
