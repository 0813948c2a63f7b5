/*
 * Binds the shared empty-state view: an icon, title, message and action button, found by id in a
 * LinearLayout root during construction.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.kaiafit.R

/** View binding of `view_empty.xml`. */
class ViewEmptyBinding private constructor(val root: LinearLayout) {
    /**
     * EditProfileBinding uses this for its empty layout, which shows in the Error and LoggedOut
     * states.
     */
    val emptyIcon: ImageView = root.findViewById(R.id.emptyIcon)
    val emptyTitle: TextView = root.findViewById(R.id.emptyTitle)
    val emptyMessage: TextView = root.findViewById(R.id.emptyMessage)
    val emptyAction: Button = root.findViewById(R.id.emptyAction)

    companion object {
        @JvmStatic
        fun bind(view: View) = ViewEmptyBinding(view as LinearLayout)
    }
}
