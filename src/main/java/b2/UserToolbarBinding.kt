package b2

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.kaiafit.R

/**
 * Data binding of `user_toolbar`: the user button shows when there are related users and opens
 * the user popup through [viewModel].
 */
class UserToolbarBinding(val root: View, val toolbar: Toolbar, val userButton: View) {
    private var lifecycleOwner: LifecycleOwner? = null

    var viewModel: UserViewModel? = null
        set(value) {
            field = value
            userButton.setOnClickListener { value?.onUserClick() }
            lifecycleOwner?.let { owner -> value?.users?.observe(owner) { userButton.isVisible = it.isNotEmpty() } }
        }

    fun setLifecycleOwner(owner: LifecycleOwner?) {
        lifecycleOwner = owner
    }

    companion object {
        fun bind(view: View) = UserToolbarBinding(view, view as Toolbar, view.findViewById(R.id.userButton))
    }
}
