/*
 * Small view models for the sections of the class detail screen. The header, staff and
 * spot-reservation ones hold MutableLiveData that callers fill through setters using postValue, so
 * the setters may be called from any thread and observers receive values on the main thread. The
 * user and location ones hold no state.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.GetUserCalendars
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.profile.domain.interactor.GetIdentityUserFirstName
import settings.ClassSettings
import classscreen.ClassAction
import model.SpotReservationInfo

/** The class header: its calendar button follows [isCalendarEnabled]. */
class ClassHeaderViewModel(
    val isCalendarEnabled: LiveData<Boolean>,
    getUserCalendars: GetUserCalendars,
    addClassesToCalendar: AddClassesToCalendar,
    hasRelatedUsers: HasRelatedUsers,
    getIdentityUserFirstName: GetIdentityUserFirstName,
) : ViewModel() {
    /**
     * Stays empty until setClassSettings runs. It is exposed as mutable, so the screen can observe
     * it directly.
     */
    val settings = MutableLiveData<ClassSettings>()
    val isEnrollment = MutableLiveData<Boolean>()

    /**
     * postValue coalesces: two posts made before the main thread runs leave only the second value.
     */
    fun setClassSettings(settings: ClassSettings) = this.settings.postValue(settings)

    fun setEnrollment(isEnrollment: Boolean) = this.isEnrollment.postValue(isEnrollment)
}

class ClassUserViewModel : ViewModel()

class ClassStaffViewModel : ViewModel() {
    val settings = MutableLiveData<ClassSettings>()

    fun setClassSettings(settings: ClassSettings) = this.settings.postValue(settings)
}

class ClassLocationViewModel : ViewModel()

/** The held spot, and the action that lets the client pick another. */
class ClassSpotReservationViewModel : ViewModel() {
    val info = MutableLiveData<SpotReservationInfo>()
    /**
     * Nullable: an update with null clears a previously held action.
     */
    val selectSpot = MutableLiveData<ClassAction.PickASpot.SelectSpot?>()

    /**
     * The two values are posted separately, so an observer of one may briefly see the other's
     * earlier value.
     */
    fun update(info: SpotReservationInfo, selectSpot: ClassAction.PickASpot.SelectSpot?) {
        this.info.postValue(info)
        this.selectSpot.postValue(selectSpot)
    }
}
