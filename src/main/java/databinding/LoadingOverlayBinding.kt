package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.weldaza.kaiafit.R

/** View binding of `R.layout.loading_overlay`. */
class LoadingOverlayBinding private constructor(val root: FrameLayout) {
    companion object {
        @JvmStatic
        fun bind(view: View) = LoadingOverlayBinding(view as FrameLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.loading_overlay, parent, attachToParent))
    }
}
