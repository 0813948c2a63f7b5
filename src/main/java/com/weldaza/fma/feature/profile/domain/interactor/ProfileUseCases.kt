package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import kotlinx.coroutines.flow.flow
import repository.ClassRepository
import params.CancelClassParams

/** Cancels the selected client's visit, or removes their waitlist entry; emits once done. */
class CancelClass(private val repository: ClassRepository, private val clientId: GetSelectedSubscriberClientId) {
    /**
     * A cold flow: nothing is cancelled until it is collected, and a repository exception ends the
     * flow without emitting.
     */
    operator fun invoke(params: CancelClassParams) = flow {
        // The client id is read on each collection, so it follows the current selection.
        repository.cancelClass(params.siteId, SubscriberClientId.format(clientId()), params.id.toString(), params.isWaitlist)
        emit(Unit)
    }
}

class GetUserLoginStatus(private val session: SessionStore) {
    fun isLoggedIn() = session.isLoggedIn

    /** The login status as the class messages take it: signed in or not. */
    fun currentStatus() = isLoggedIn()
}

class GetIdentityUserFirstName
