package com.weldaza.fma.feature.familyaccounts.domain

import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.core.domain.SubscriberClientId

/** The family member the signed-in client acts for, else the client; null when signed out. */
class GetSelectedSubscriberClientId(private val session: SessionStore) {
    /**
     * selectedUserId takes precedence over userId; when both are null, the result is null.
     */
    operator fun invoke(): SubscriberClientId? = (session.selectedUserId ?: session.userId)?.let(::SubscriberClientId)
}
