package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.data.session.SessionStore

/** The related user the signed-in client acts for; null when acting for themself. */
class GetSelectedRelatedIdentityUserId(private val session: SessionStore) {
    /**
     * Unlike GetSelectedSubscriberClientId, this never falls back to the client's own id.
     */
    operator fun invoke(): String? = session.selectedUserId
}

class HasRelatedUsers
