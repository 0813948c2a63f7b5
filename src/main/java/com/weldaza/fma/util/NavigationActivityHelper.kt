package com.weldaza.fma.util

import android.content.Context
import android.content.Intent
import com.weldaza.fma.feature.navigation.NavigationActivity

object NavigationActivityHelper {
    /** Opens the home, on top of a fresh stack (the context need not be an activity). */
    fun navigateToHome(context: Context) {
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes every activity
        // already in that task.
        context.startActivity(
            Intent(context, NavigationActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
    }
}
