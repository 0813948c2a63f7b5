package com.weldaza.fma.feature.buy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.buy.data.PricingRepository
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import entity.CategoryItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import request.WapLocationRequest

class BuyViewModel(
    private val repository: PricingRepository,
    private val getWapLocations: GetWapLocations,
    private val session: SessionStore,
) : ViewModel() {
    private var autopayLabel: AutopaysLabel? = null
    private var load: Job? = null

    val isLoggedIn: Boolean get() = session.isLoggedIn
    val isRefreshing = MutableLiveData(false)
    /** The location selector is offered when the studio has several locations. */
    val isLocationSelectorVisible = MutableLiveData(false)
    val categories = MutableLiveData<Resource<List<CategoryItem>>>()

    /** Reloads the categories; a plain refresh leaves a running load alone, a forced one restarts it. */
    fun refresh(force: Boolean = false) {
        // Example: a pull-to-refresh during a load is ignored, while force cancels the load and
        // starts again.
        if (load?.isActive == true && !force) return
        // Cancelling first stops an older load from overwriting the newer results.
        load?.cancel()
        isRefreshing.value = true
        load = viewModelScope.launch {
            val locations = SuspendComposeResult.compose { getWapLocations(WapLocationRequest()) }
            // A failed location call hides the selector but does not stop the categories from
            // loading.
            isLocationSelectorVisible.value = locations is Resource.Success && locations.data.size > 1
            categories.value = SuspendComposeResult.compose {
                // The label is fetched only once. If it fails, the categories also become an
                // Error, and the label is tried again on the next refresh.
                if (autopayLabel == null) autopayLabel = repository.autopayLabel()
                repository.categories()
            }
            isRefreshing.value = false
        }
    }

    /** Runs [block] with the studio's autopay label, which loads with the first categories. */
    fun withAutopayLabel(block: (AutopaysLabel) -> Unit) {
        // Until the first label has loaded, block is not run.
        autopayLabel?.let(block)
    }
}
