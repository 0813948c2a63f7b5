/*
 * Binds the categories screen and its nested logged-out and toolbar parts by id, and wires the
 * toolbar's user button to a UserViewModel. Each nested binding is built by its own bind from the
 * child view found by id. The toolbar binding needs its lifecycle owner before its view model,
 * because the visibility observer is added only at the moment the view model is assigned.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.kaiafit.R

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

/** Data binding of `user_toolbar`: the user button shows with related users and opens the popup. */
class UserToolbarBinding(val root: View, val toolbar: Toolbar, val userButton: View) {
    /**
     * Kept only so that a later viewModel assignment can observe users with it.
     */
    private var owner: LifecycleOwner? = null

    var viewModel: UserViewModel? = null
        set(value) {
            field = value
            // Replaces any earlier click listener; with a null view model, the listener does
            // nothing.
            userButton.setOnClickListener { value?.onUserClick() }
            // Each assignment adds a new observer, and earlier ones stay registered. The button
            // hides when the users list is empty, and nothing is observed while owner is null.
            owner?.let { value?.users?.observe(it) { users -> userButton.isVisible = users.isNotEmpty() } }
        }

    fun setLifecycleOwner(owner: LifecycleOwner?) {
        // Does not re-observe a view model that is already set, so call this before assigning
        // viewModel.
        this.owner = owner
    }

    companion object {
        fun bind(view: View) = UserToolbarBinding(view, view as Toolbar, view.findViewById(R.id.userButton))
    }
}
