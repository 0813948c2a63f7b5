/*
 * Observer for the province list: whenever a list arrives, the error on the state input is reset.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.Observer
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.common.widget.resetError
import databinding.EditProfileBinding
import model.Province

class StateListObserver(
    private val binding: EditProfileBinding
) : Observer<List<AutoCompleteAdapter.Item<Province>>> {
    /**
     * The items are ignored, so any emission, even an empty list, clears the error.
     */
    override fun onChanged(items: List<AutoCompleteAdapter.Item<Province>>) {
        binding.stateInput.resetError()
    }
}
