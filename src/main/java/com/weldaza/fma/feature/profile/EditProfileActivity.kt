/*
 * Puts a NavHostFragment for profile_nav in the content view and makes it the primary navigation
 * fragment, so it receives back presses.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.kaiafit.R

/** Hosts the edit-profile graph; a saved profile finishes it with RESULT_OK. */
class EditProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the fragment manager restores the host itself, so adding another would
        // stack a second one.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.navigation.profile_nav)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commit()
        }
    }
}
