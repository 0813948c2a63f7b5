package com.weldaza.fma.feature.buy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.buy.data.PricingRepository
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import i1.CategoryItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import request.WapLocationRequest

/** The Buy tab: the pricing categories of the selected gym, for the signed-in client. */
class BuyViewModel(
    private val repository: PricingRepository,
    private val getWapLocations: GetWapLocations,
    private val session: SessionStore,
) : ViewModel() {
    private val refreshing = MutableLiveData(false)
    private val locationSelectorVisible = MutableLiveData(false)
    private val categoriesData = MutableLiveData<Resource<List<CategoryItem>>>()
    private var autopayLabel: AutopaysLabel? = null
    private var load: Job? = null

    val isLoggedIn: Boolean get() = session.isLoggedIn
    val isRefreshing: LiveData<Boolean> = refreshing
    /** The location selector is offered when the studio has several locations. */
    val isLocationSelectorVisible: LiveData<Boolean> = locationSelectorVisible
    val categories: LiveData<Resource<List<CategoryItem>>> = categoriesData

    /** Reloads the categories; a plain refresh leaves a running load alone, a forced one restarts it. */
    fun refresh(force: Boolean = false) {
        if (load?.isActive == true && !force) return
        load?.cancel()
        refreshing.value = true
        load = viewModelScope.launch {
            val locations = SuspendComposeResult.compose { getWapLocations(WapLocationRequest()) }
            locationSelectorVisible.value = locations is Resource.Success && locations.data.size > 1
            categoriesData.value = SuspendComposeResult.compose {
                if (autopayLabel == null) autopayLabel = repository.autopayLabel()
                repository.categories()
            }
            refreshing.value = false
        }
    }

    /** Runs [block] with the studio's autopay label, which loads with the first categories. */
    fun withAutopayLabel(block: (AutopaysLabel) -> Unit) {
        autopayLabel?.let(block)
    }
}
