/*
 * Shows one appointment's details as a Compose screen whose data comes from the fragment's
 * argument bundle, read through AppointmentDetailsArgs and turned into a model. Close goes to
 * AppointmentNavigator with the nav controller and activity, and the other four actions each show
 * a short toast.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.feature.book.presentation.viewmodel.AppointmentDetailsModel
import com.weldaza.fma.views.fragments.FMAFragment
import com.google.android.material.composethemeadapter.MdcTheme
import navigation.AppointmentNavigator
import org.koin.androidx.viewmodel.ext.android.viewModel

class AppointmentDetailFragment : FMAFragment() {

    private val viewModel: AppointmentDetailsModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view is destroyed, even if the fragment
            // itself stays on the back stack.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                MdcTheme {
                    // Callbacks are passed by position, so their order must match the screen's
                    // parameters; requireArguments throws if no bundle was set.
                    appointmentDetailsScreen(
                        appointmentData = AppointmentDetailsArgs.fromBundle(requireArguments()).toModel(),
                        { AppointmentNavigator.close(findNavController(),requireActivity()) },
                        { Toast.makeText(requireContext(), "Share clicked", Toast.LENGTH_SHORT).show() },
                        { Toast.makeText(requireContext(), "Staff clicked", Toast.LENGTH_SHORT).show() },
                        { Toast.makeText(requireContext(), "User clicked", Toast.LENGTH_SHORT).show() },
                        { Toast.makeText(requireContext(), "Book clicked", Toast.LENGTH_SHORT).show() }
                    )
                }
            }
        }
    }
}
