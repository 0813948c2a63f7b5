/*
 * Wraps the loading overlay, whose root must be a FrameLayout; it has no child views to bind.
 */
package databinding

import android.view.View
import android.widget.FrameLayout

/** View binding of `R.layout.loading_overlay`. */
class LoadingOverlayBinding private constructor(val root: FrameLayout) {
    companion object {
        @JvmStatic
        fun bind(view: View) = LoadingOverlayBinding(view as FrameLayout)
    }
}
