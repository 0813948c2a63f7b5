/*
 * Hosts the appointment details navigation graph: it inflates its layout, finds the nav host and
 * starts the graph with a bundle built from the activity's own navigation args.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.kaiafit.R
import databinding.AppointmentDetailsBinding

class AppointmentDetailsActivity : BmaAppCompatActivity() {
    /**
     * Read lazily from the activity's intent extras and first used in onCreate.
     */
    private val args by navArgs<AppointmentDetailsArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AppointmentDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This only works after setContentView, and the cast throws if that id is not a
        // NavHostFragment.
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Start the graph with the values taken from the args, with the enter transition enabled
        val startArgs = AppointmentDetailsHolder.fromArgs(args.toModel())
            .copy(runEnterTransition = true)
            .toBundle()
        navHostFragment.navController.setGraph(R.navigation.appointment_details_nav, startArgs)
    }
}
