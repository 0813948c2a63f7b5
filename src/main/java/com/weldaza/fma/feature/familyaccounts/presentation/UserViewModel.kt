package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.familyaccounts.data.RelatedUser
import com.weldaza.fma.feature.familyaccounts.data.RelatedUsersService
import kotlinx.coroutines.launch

/**
 * The signed-in client's family: the related users and the one acted for, kept in
 * [SessionStore.selectedUserId] (null is the client themself).
 */
class UserViewModel(
    private val service: RelatedUsersService,
    private val session: SessionStore,
) : ViewModel() {
    private val usersData = MutableLiveData<List<RelatedUser>>(emptyList())
    private val selectedName = MutableLiveData<String?>()

    val users: LiveData<List<RelatedUser>> = usersData
    /** The selected family member's first name; null while the client acts for themself. */
    val selectedUserName: LiveData<String?> = selectedName
    val showUserPopup = SingleLiveEvent<Unit>()
    /** The newly selected user's id (null: the client), once per change. */
    val selectedUserChanges = SingleLiveEvent<String?>()

    init {
        refreshUser()
    }

    fun refreshUser() {
        // When signed out, nothing loads and users stays an empty list.
        if (!session.isLoggedIn) return
        viewModelScope.launch {
            val result = SuspendComposeResult.compose { service.relatedUsers() }
            if (result is Resource.Success) {
                // A failed request keeps the previous list and name.
                usersData.value = result.data
                // If the selected id is absent from the list, or null, the name becomes null.
                selectedName.value = result.data.firstOrNull { it.id == session.selectedUserId }?.firstName
            }
        }
    }

    /** The user picker opens only when there is someone to pick. */
    fun onUserClick() {
        // An empty list shows no popup.
        if (!usersData.value.isNullOrEmpty()) showUserPopup.value = Unit
    }

    fun selectUser(user: RelatedUser?) {
        // Selecting the current choice again, including null while already null, changes and emits
        // nothing.
        if (user?.id == session.selectedUserId) return
        // The session is written before the events, so observers that read it see the new
        // selection.
        session.selectedUserId = user?.id
        selectedName.value = user?.firstName
        selectedUserChanges.value = user?.id
    }
}
