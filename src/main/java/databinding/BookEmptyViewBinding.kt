/*
 * Wraps the book empty-view container, which must be a FrameLayout, together with its
 * empty-message text found by id.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.weldaza.kaiafit.R

/** View binding of `R.layout.book_empty_view`. */
class BookEmptyViewBinding private constructor(val root: FrameLayout, val emptyMessage: TextView) {
    companion object {
        fun bind(root: View) = BookEmptyViewBinding(root as FrameLayout, root.findViewById(R.id.empty_message))
    }
}
