/*
 * Shows a list dialog of locations, fed by a view model shared with the host activity. The
 * location list, the current location id and the visibility of the neutral button arrive through
 * LiveData observed for this fragment's lifetime. A tapped row selects that gym in a coroutine on
 * the activity's lifecycle scope and hands the Resource to the listener given to setListener. The
 * neutral button asks that listener to navigate instead. With no listener set, a tap selects
 * nothing, because a null receiver of ?. skips evaluating its argument.
 */
package com.weldaza.fma.feature.location

import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import quickpicker.QuickPickerResult
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.kaiafit.R
import entity.WapLocation
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/** Picking one of the locations selects that gym for the [Listener]; "other locations" navigates. */
class QuickPickerDialogFragment : DialogFragment() {
    /**
     * Receives the Resource built from a row tap and the neutral button's request.
     */
    interface Listener {
        fun onLocationPickerResult(result: Resource<QuickPickerResult>)
        fun onNavigationRequested()
    }

    /**
     * Taken from the host activity's scope, so the dialog sees whatever that view model has
     * already loaded.
     */
    private val viewModel: LocationQuickPickerViewModel by sharedViewModel()
    private val selectGym: SelectGym by inject()
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        // Replaced as a whole on each emission, together with the adapter contents, so that
        // `which` indexes the same list the rows show.
        var locations = emptyList<WapLocation>()
        // Stays null until the LiveData delivers a value; until then, any tapped gym counts as a
        // change, because a Long id never equals null.
        var current: Long? = null
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.location_selector)
            .setAdapter(names) { _, which ->
                val gymId = locations[which].id
                // Read once at tap time, so the coroutine reports to the listener present then,
                // even after the dialog has closed.
                val listener = listener
                // Outlives this dialog, which closes on the tap.
                requireActivity().lifecycleScope.launch {
                    listener?.onLocationPickerResult(SuspendComposeResult.compose {
                        selectGym(gymId)
                        // With current 7, tapping gym 9 gives true and tapping gym 7 gives false.
                        // The value is built only if selectGym returns.
                        QuickPickerResult.ReauthRequested(isReauthRequired = gymId != current)
                    })
                }
            }
            .setNeutralButton(R.string.other_locations) { _, _ -> listener?.onNavigationRequested() }
            .create()
        // Observers use the fragment as owner, so they stop when the fragment is destroyed.
        viewModel.currentLocationId.observe(this) { current = it }
        viewModel.locations.observe(this) {
            locations = it
            names.clear()
            names.addAll(it.map(WapLocation::name))
        }
        // getButton is null before the dialog has been shown, so the ?. call drops a value that
        // arrives that early.
        viewModel.showOtherLocationsButton.observe(this) { dialog.getButton(BUTTON_NEUTRAL)?.isVisible = it }
        return dialog
    }

    companion object {
        fun newInstance(deviceId: String) = QuickPickerDialogFragment().apply { arguments = bundleOf("deviceId" to deviceId) }
    }
}
