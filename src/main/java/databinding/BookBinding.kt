/*
 * Binds the book layout's tab bar, view pager, nested empty view and loading indicator, each
 * looked up by id from the root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.weldaza.kaiafit.R

/** View binding of `R.layout.book`. */
class BookBinding private constructor(
    val root: LinearLayout,
    val tabLayout: TabLayout,
    val tabViewPager: ViewPager2,
    val emptyViewContainer: BookEmptyViewBinding,
    val loadingIndicator: ProgressBar,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BookBinding {
            // Always inflates detached and then adds the root itself, so attached and detached
            // calls share one bind path. With a null parent, nothing is attached.
            val root = inflater.inflate(R.layout.book, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout, or the cast throws a ClassCastException.
         */
        fun bind(root: View) = BookBinding(
            root as LinearLayout,
            root.findViewById(R.id.tab_layout),
            root.findViewById(R.id.tab_view_pager),
            BookEmptyViewBinding.bind(root.findViewById(R.id.empty_view_container)),
            root.findViewById(R.id.loading_indicator),
        )
    }
}
