package com.weldaza.fma.feature.authentication

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.kaiafit.R

/** Hosts the sign-in graph; [StartMode] (the [START_MODE] extra) picks the first screen. */
class AuthenticationActivity : AppCompatActivity() {

    enum class StartMode {
        LOGIN,
        CREATE_ACCOUNT,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        val navController = (supportFragmentManager.findFragmentById(R.id.auth_nav_host) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.navigation.sign_in_nav)
        // An absent or other value keeps the graph's own start destination, which is sign-in.
        if (intent.getSerializableExtra(START_MODE) == StartMode.CREATE_ACCOUNT) {
            // Must change before setGraph; changing it on a graph already set does not move the
            // start.
            graph.setStartDestination(R.id.create_account)
        }
        // The activity's extras become the start destination's arguments.
        navController.setGraph(graph, intent.extras)
    }

    companion object {
        /** The extra (a [StartMode]) that picks the first screen; sign-in when absent. */
        const val START_MODE = "startMode"
    }
}
