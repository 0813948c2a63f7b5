/*
 * Wraps ClassDetailViewModel for tests. It sets the session user, takes the view model, records
 * its action, message, required-info and loading LiveData into lists, and keeps the other screen
 * LiveData observed. open loads a class and blocks until it settles, while classJson and visits
 * read the server's JSON so tests can check or edit it.
 */
package com.weldaza.fma.feature.book

import androidx.lifecycle.LiveData
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.fma.testing.waitFor
import com.google.gson.JsonObject

/** The class view model from the app's Koin graph, observed as a screen would observe it. */
class ClassScreen(private val studio: StudioServerRule, userId: String? = "1001") {
    /**
     * The user is set before the view model is fetched on the next line, so the view model is
     * created with that session in place; null means signed out.
     */
    val session = studio.get<SessionStore>().apply { this.userId = userId }
    val vm: ClassDetailViewModel = studio.get()
    /**
     * These lists gain every posted value and are not cleared between opens, so tests compare
     * against lastOrNull or the whole list.
     */
    val actions = record(vm.bookingActionLiveData)
    val messages = record(vm.navigationEvent)
    val requiredInfo = record(vm.requiredInfoResultLiveData)
    val loading = record(vm.isLoading)

    init {
        with(vm) {
            // An empty observeForever observer keeps each LiveData active without storing its
            // values.
            listOf(
                message, primaryActionText, primaryActionIcon, secondaryActionText, showEmptyScreen, shouldShowStaff,
                shouldShowLocation, shouldShowSpotReservation, shouldShowCheckInStatus, shouldShowDescription,
                shouldShowActions, shouldShowPrimaryAction, shouldShowSecondaryAction, isInitialized, fitmetrixEnabled,
                fitmetrixButtonLabel, classHeaderViewModel.isCalendarEnabled, classCheckedInViewModel.checkedIn,
                classCheckedInViewModel.progressState, reservationHandler.info,
            ).forEach { it.observeForever {} }
        }
    }

    /**
     * Returns a list that grows with each value the LiveData delivers, starting with its current
     * value if it already has one.
     */
    fun <T> record(data: LiveData<T>) = mutableListOf<T>().also { list -> data.observeForever { list += it } }

    /** Loads the class and waits until it and the settings have arrived and loading has ended. */
    fun open(id: Long, onLoaded: ((entity.ClassEntity) -> Unit)? = null) = apply {
        vm.loadClass(id, 101, false, onLoaded)
        await { vm.getClassSummary()?.id == id && vm.fitmetrixButtonLabel.value == "My stats" && vm.isLoading.value == false }
    }

    fun await(condition: () -> Boolean) = waitFor(condition)

    /**
     * Returns the JsonObject held in the server state, so tests edit it in place. first throws
     * NoSuchElementException when no class has the id.
     */
    fun classJson(id: Long): JsonObject =
        studio.server.state.getAsJsonArray("classes").map { it.asJsonObject }.first { it["id"].asLong == id }

    /**
     * Returns the state's own visit objects for one client, or an empty list when that client has
     * none.
     */
    fun visits(clientId: String) = studio.server.state.getAsJsonArray("classVisits").map { it.asJsonObject }
        .filter { it["clientId"].asString == clientId }
}
