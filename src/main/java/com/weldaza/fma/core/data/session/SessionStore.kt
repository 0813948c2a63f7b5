package com.weldaza.fma.core.data.session

import android.content.Context

/** The signed-in client, kept in the app's preferences; sign-in writes it and the use cases read it. */
class SessionStore(context: Context) {
    /**
     * Private preferences file named "session", holding the keys below.
     */
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    var userId: String?
        get() = prefs.getString(USER_ID, null)
        set(value) = prefs.edit().putString(USER_ID, value).apply()

    var firstName: String?
        get() = prefs.getString(FIRST_NAME, null)
        set(value) = prefs.edit().putString(FIRST_NAME, value).apply()

    /** The family member the signed-in client acts for; null is the client themself. */
    var selectedUserId: String?
        get() = prefs.getString(SELECTED_USER_ID, null)
        set(value) = prefs.edit().putString(SELECTED_USER_ID, value).apply()

    /**
     * Signed in means a user id is stored; the name and selected user are not checked.
     */
    val isLoggedIn: Boolean get() = userId != null

    private companion object {
        const val USER_ID = "user_id"
        const val FIRST_NAME = "first_name"
        const val SELECTED_USER_ID = "selected_user_id"
    }
}
