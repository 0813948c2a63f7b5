package com.weldaza.fma.feature.location

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import c4.QuickPickerResult
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.kaiafit.R
import entity.WapLocation
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The quick location picker: the quick picker view model's locations; picking one selects that
 * gym and hands the result to the [Listener]; "other locations" asks it to navigate.
 */
class QuickPickerDialogFragment : DialogFragment() {
    interface Listener {
        fun onLocationPickerResult(result: Resource<QuickPickerResult>)
        fun onNavigationRequested()
    }

    private val viewModel: LocationQuickPickerViewModel by sharedViewModel()
    private val selectGym: SelectGym by inject()
    private var listener: Listener? = null
    private var locations: List<WapLocation> = emptyList()
    private var currentId: Long? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_location)
            .setAdapter(adapter) { _, which -> pick(locations[which].id) }
            .setNeutralButton(R.string.other_locations) { _, _ -> listener?.onNavigationRequested() }
            .create()
        viewModel.currentLocationId.observe(this) { currentId = it }
        viewModel.locations.observe(this) {
            locations = it
            adapter.clear()
            adapter.addAll(it.map(WapLocation::name))
        }
        viewModel.showOtherLocationsButton.observe(this) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.isVisible = it
        }
        return dialog
    }

    /** Runs past this dialog, which closes on the tap. */
    private fun pick(gymId: Long) {
        val listener = listener
        requireActivity().lifecycleScope.launch {
            val result = SuspendComposeResult.compose {
                selectGym(gymId)
                QuickPickerResult.ReauthRequested(isReauthRequired = gymId != currentId)
            }
            listener?.onLocationPickerResult(result)
        }
    }

    companion object {
        fun newInstance(deviceId: String) = QuickPickerDialogFragment().apply {
            arguments = bundleOf("deviceId" to deviceId)
        }
    }
}
