package com.weldaza.fma.feature.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.kaiafit.R

/**
 * The home: the main nav graph's top-level tabs with a bottom navigation between them. A tab is a
 * destination of `main_nav` plus a menu item of `home_tabs` with the same id.
 */
class NavigationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        // home_nav_host must be a NavHostFragment, or this cast throws.
        val navController = (supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment).navController
        val tabs = findViewById<BottomNavigationView>(R.id.home_tabs)
        // Pops back to the start destination while saving the state of the tab being left, and
        // restores the chosen tab's saved state. launchSingleTop stops a reselected tab from
        // stacking.
        tabs.setOnItemSelectedListener { item ->
            navController.navigate(item.itemId, null, navOptions {
                popUpTo(navController.graph.startDestinationId) { saveState = true }
                launchSingleTop = true
                restoreState = true
            })
            // Returning true marks the item as selected.
            true
        }
        // Keeps the checked tab in step when navigation happens another way, such as back.
        // Destinations with no menu item leave the check unchanged.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            tabs.menu.findItem(destination.id)?.isChecked = true
            // Buy brings its own toolbar, so the action bar shows on Book alone.
            if (destination.id == R.id.navigation_book) supportActionBar?.show() else supportActionBar?.hide()
        }
    }
}
