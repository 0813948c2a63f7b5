package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import entity.ClassEntity
import params.AddClientToClassParams
import params.GetClassDetailsParams
import params.GetClassDetailsStateParams
import kotlinx.coroutines.flow.flow
import repository.ClassRepository
import request.CheckInRequest
import service.ClassService

/** The class as the selected client sees it. */
class GetClassDetails(private val service: ClassService, private val clientId: GetSelectedSubscriberClientId) {
    /**
     * Signed out, clientId() is null, and null is passed as the client.
     */
    suspend operator fun invoke(params: GetClassDetailsParams): ClassEntity =
        service.getClass(params.siteId, params.id, clientId()?.toString())
}

/**
 * A cold flow: each collection fetches the details again and emits one value.
 */
class GetClassDetailsState(private val getClassDetails: GetClassDetails) {
    operator fun invoke(params: GetClassDetailsStateParams) =
        flow { emit(getClassDetails(GetClassDetailsParams(params.id, params.siteId))) }
}

class GetClassSettings(private val service: ClassService) {
    /**
     * Cold, like the flow above: the settings are fetched once per collection.
     */
    operator fun invoke() = flow { emit(service.getClassSettings()) }
}

/** Books the selected client into the class, or onto its waitlist, at the studio's site. */
class AddClientToClass(
    private val repository: ClassRepository,
    private val clientId: GetSelectedSubscriberClientId,
    private val siteId: String,
) {
    /**
     * The site is the one given at construction, not one taken from params.
     */
    suspend operator fun invoke(params: AddClientToClassParams) =
        repository.bookClass(siteId, SubscriberClientId.format(clientId()), params.classId, params.waitlist)
}

/**
 * Early before the studio's late-cancel window, late inside it (when the studio allows late
 * cancels), otherwise (or once the class has started) not cancellable online.
 */
class GetVisitCancellationState(private val service: ClassService) {
    suspend operator fun invoke(classEntity: ClassEntity): VisitCancellationState {
        val window = service.getCancellationWindow(classEntity.location.siteId)
        // Negative once the start time has passed, which the first branch treats as not
        // cancellable.
        val millisToStart = classEntity.startTime - System.currentTimeMillis()
        return when {
            millisToStart <= 0 -> VisitCancellationState.NOT_CANCELLABLE
            // The 60_000L keeps the product a Long. Example: with lateCancelMinutes 720 the window
            // is 43,200,000 ms; a class 13 h away is early, one 11 h away is late. Exactly at the
            // window counts as late.
            millisToStart > window.lateCancelMinutes * 60_000L -> VisitCancellationState.EARLY_CANCELLABLE
            window.allowLateCancel -> VisitCancellationState.LATE_CANCELLABLE
            else -> VisitCancellationState.NOT_CANCELLABLE
        }
    }
}

/** Checks the selected client in to a booked class. */
class SignInClient(private val service: ClassService, private val clientId: GetSelectedSubscriberClientId) {
    /**
     * The selected family member is checked in when one is chosen, else the signed-in client.
     */
    suspend operator fun invoke(request: CheckInRequest) = service.checkIn(SubscriberClientId.format(clientId()), request)
}

class GetUserCalendars

class AddClassesToCalendar
