/*
 * Handles a pick in the province dropdown: the chosen item's value goes to the view model, then
 * focus moves to the next field below.
 */
package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.AutoCompleteTextView
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import model.Province

class ProvinceItemClick(
    private val autoCompleteAdapter: AutoCompleteAdapter<Province>,
    private val fragment: EditProfileFragment
) {
    fun onItemClick(autoCompleteTextView: AutoCompleteTextView, position: Int) {
        // If the adapter has no item at position, null is passed to selectProvince.
        val province = autoCompleteAdapter.getItem(position)?.value()
        fragment.viewModel.selectProvince(province)
        // If no focusable view lies below, focus stays where it is.
        autoCompleteTextView.focusSearch(View.FOCUS_DOWN)?.requestFocus()
    }
}
