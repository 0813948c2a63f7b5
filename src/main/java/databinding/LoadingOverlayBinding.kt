package databinding

import android.view.View
import android.widget.FrameLayout

/** View binding of `loading_overlay.xml`. */
class LoadingOverlayBinding private constructor(val root: FrameLayout) {
    companion object {
        @JvmStatic
        fun bind(view: View) = LoadingOverlayBinding(view as FrameLayout)
    }
}
