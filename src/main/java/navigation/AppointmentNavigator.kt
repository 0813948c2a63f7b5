package navigation

import android.app.Activity
import androidx.navigation.NavController

object AppointmentNavigator {
    /** Leaves the screen: pops it off the graph, or finishes the activity when it is the first one. */
    fun close(navController: NavController, activity: Activity) {
        // With no entry below, this is the graph's first screen and popping would leave nothing.
        if (navController.previousBackStackEntry == null) activity.finish() else navController.popBackStack()
    }
}
