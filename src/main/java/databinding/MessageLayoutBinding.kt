/*
 * Binds a message banner: a LinearLayout root holding a title, body text, an action button and a
 * close button, all found by id.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.kaiafit.R

/** View binding of `R.layout.message_layout`. */
class MessageLayoutBinding private constructor(
    val root: LinearLayout,
    val messageTitle: TextView,
    val messageText: TextView,
    val messageAction: Button,
    val messageClose: Button,
) {
    companion object {
        /**
         * LoginBinding calls this on its message_layout child; if that child is missing, this cast
         * fails.
         */
        @JvmStatic
        fun bind(view: View) = MessageLayoutBinding(
            view as LinearLayout,
            view.findViewById(R.id.message_title),
            view.findViewById(R.id.message_text),
            view.findViewById(R.id.message_action),
            view.findViewById(R.id.message_close),
        )
    }
}
