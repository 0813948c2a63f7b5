package b2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.kaiafit.R

/** View binding of `fragment_categories`. */
class FragmentCategoriesBinding(
    val root: View,
    val emptyIcon: ImageView,
    val emptyMessage: TextView,
    val emptySubheader: TextView,
    val categoryList: RecyclerView,
    val emptyLayout: View,
    val loggedOutState: CategoriesLoggedOutBinding,
    val loggedInState: View,
    val toolbarLayout: UserToolbarBinding,
    val swipeRefresh: SwipeRefreshLayout,
) {
    companion object {
        fun bind(view: View) = FragmentCategoriesBinding(
            view,
            view.findViewById(R.id.emptyIcon),
            view.findViewById(R.id.emptyMessage),
            view.findViewById(R.id.emptySubheader),
            view.findViewById(R.id.categoryList),
            view.findViewById(R.id.emptyLayout),
            CategoriesLoggedOutBinding.bind(view.findViewById(R.id.loggedOutState)),
            view.findViewById(R.id.loggedInState),
            UserToolbarBinding.bind(view.findViewById(R.id.toolbarLayout)),
            view.findViewById(R.id.swipeRefresh),
        )
    }
}
