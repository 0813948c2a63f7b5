/*
 * Drives the class detail screen: the loaded class, its class settings, the pick-a-spot
 * reservation, the enrollment flag and a calendar refresh trigger are kept as LiveData, and many
 * MediatorLiveData combine them into labels, icons and visibility flags for the layout. loadClass
 * fills the class from a details-state flow, and init collects location mode and class settings
 * into the same holders. primaryAction, secondaryAction, cancelClass, leaveWaitlist and
 * handlePickASpotResult run booking, livestream, cancel and waitlist work in viewModelScope.
 * Outcomes reach the UI as one-shot ClassAction or RequiredInfo events, or as ClassMessage values.
 * A shared counter keeps isLoading true while any of these coroutines is running.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import android.annotation.SuppressLint
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import model.RequiredInfo
import cancellation.CancellationRequest
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.asResource
import com.weldaza.fma.core.functional.orFalse
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetailsState
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetUserCalendars
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedRelatedIdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetIdentityUserFirstName
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.Analytics
import com.weldaza.kaiafit.R
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import com.mindbodyonline.pickaspot.domain.PickASpotStatus
import com.mindbodyonline.pickaspot.domain.ReservationId
import com.mindbodyonline.pickaspot.domain.SpotId
import com.mindbodyonline.pickaspot.domain.SpotReservation
import com.mindbodyonline.pickaspot.domain.VisitId
import com.mindbodyonline.pickaspot.domain.usecase.ConfirmReservation
import com.mindbodyonline.pickaspot.domain.usecase.GetReservation
import com.mindbodyonline.pickaspot.domain.usecase.IsPickASpotClass
import com.mindbodyonline.pickaspot.ui.param.ClassConfiguration
import com.mindbodyonline.pickaspot.ui.result.ReservationResult
import model.ClientId
import entity.ClassEntity
import entity.ClassStateInfo
import entity.ClassType
import params.AddClientToClassParams
import params.GetClassDetailsParams
import params.GetClassDetailsStateParams
import mapper.toClassConfiguration
import settings.ClassSettings
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.NewRelicLogger
import analytics.BreadcrumbEvents
import analytics.BreadcrumbScreens
import analytics.BreadcrumbSources
import analytics.BreadcrumbSubSources
import classscreen.ClassAction
import classscreen.ClassMessage
import classscreen.ClassSummary
import mapper.bookingMessageRes
import mapper.primaryActionTextRes
import mapper.secondaryActionTextRes
import mapper.toClassSummary
import mapper.toLivestreamAction
import mapper.toPrimaryAction
import model.toSpotReservationInfo
import timber.log.Timber
import params.CancelClassParams
import analytics.BreadcrumbStatus
import analytics.formatViewName
import java.util.concurrent.atomic.AtomicInteger

/**
 * Manages the state of the user interface (UI) of the class detail view, such as displaying the
 * class header, the booking section, the class description, instructors list, etc.
 */
class ClassDetailViewModel(
    private val getClassDetails: GetClassDetails,
    private val getClassDetailsState: GetClassDetailsState,
    internal val getUserLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val isPickASpotClass: IsPickASpotClass,
    private val getReservation: GetReservation,
    private val confirmReservation: ConfirmReservation,
    getLocationMode: GetLocationMode,
    getClassSettings: GetClassSettings,
    signInClient: SignInClient,
    getUserCalendars: GetUserCalendars,
    addClassesToCalendar: AddClassesToCalendar,
    hasRelatedUsers: HasRelatedUsers,
    getIdentityUserFirstName: GetIdentityUserFirstName,
    private val addClientToClass: AddClientToClass,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    internal val getSelectedRelatedIdentityUserId: GetSelectedRelatedIdentityUserId,
) : ViewModel() {

    /**
     * Reservation id from a Reserved pick-a-spot result. While it is non-null, handleBookingAction
     * skips the spot-selection branch and finishClassBooking goes on to finishPickASpotBooking,
     * which clears it before confirming and puts it back if confirming fails.
     */
    private var clientVisitId: ReservationId? = null
    /**
     * Spot chosen in the last Reserved result. When it is null, finishPickASpotBooking confirms
     * the reservation without naming a spot.
     */
    private var spotId: SpotId? = null
    /**
     * Read again at the start of every loadClass. Only whether it is null matters here:
     * spotSelection fetches a spot reservation only when it is set.
     */
    private var subscriberClientId: SubscriberClientId? = null

    // State
    private val classEntity = MutableLiveData<ClassEntity>()
    /**
     * Starts with defaults, so the mediators that read settings have values before the settings
     * flow emits, and again if that flow fails.
     */
    private val classSettings = MutableLiveData(ClassSettings.default())
    /**
     * Null when there is no reservation or the fetch threw. shouldShowSpotReservation treats null
     * as no reservation.
     */
    private val spotReservation = MutableLiveData<SpotReservation?>()
    /**
     * Set by loadClass before the class is fetched. It decides whether the enrollment or the class
     * booking flag from settings applies.
     */
    private val isEnrollment = MutableLiveData(false)
    /**
     * Has no initial value, so calendarEnabled stays false until setRefreshTrigger posts true.
     */
    private val refreshTrigger = MutableLiveData<Boolean>()

    /**
     * One-shot event for the ClassAction the screen must carry out. It is posted from coroutines,
     * so a later post within the same frame can replace an earlier one before observers see it.
     */
    private val bookingActionResult = SingleLiveEvent<ClassAction>()
    val bookingActionLiveData: LiveData<ClassAction> = bookingActionResult
    /**
     * Posted when booking stops because the subscriber client or required fields are missing, so
     * the screen can ask for them.
     */
    private val requiredInfoResult = SingleLiveEvent<RequiredInfo>()
    val requiredInfoResultLiveData: LiveData<RequiredInfo> = requiredInfoResult
    /**
     * Public and only read here as the view name in New Relic breadcrumbs.
     */
    var pageTitle: String = ""

    /**
     * True only when settings enable the calendar and the last refresh trigger was true. For
     * example, with the setting on but no trigger posted yet, the value is false. It is handed to
     * the header view model and snapshotted into booking-success events.
     */
    private val calendarEnabled: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            // Each source delivers only its own value, so the latest value of each is kept in
            // these locals and update() combines them.
            var isCalendarSettingEnabled = false
            var isCalendarAvailable = false

            fun update() {
                value = isCalendarSettingEnabled && isCalendarAvailable
            }

            addSource(classSettings) {
                isCalendarSettingEnabled = it.isCalendarEnabled
                update()
            }
            addSource(refreshTrigger) {
                isCalendarAvailable = it
                update()
            }
        }

    /**
     * Each class emission launches a new coroutine that asks whether the class supports
     * pick-a-spot. Until the first answer arrives there is no value, and action labels treat that
     * as no spots left.
     */
    private val spotSelection: MediatorLiveData<PickASpotStatus> =
        MediatorLiveData<PickASpotStatus>().apply {
            addSource(classEntity) { entity ->
                val classConfiguration = entity.toClassConfiguration(false, false)
                viewModelScope.launch {
                    // viewModelScope runs on the main thread, so the value is set directly rather
                    // than posted.
                    value = isPickASpotClass(classConfiguration)
                    val state = entity.state
                    // A spot reservation is fetched only for a booked class and only when a
                    // subscriber client id was found at load time. Otherwise spotReservation keeps
                    // whatever it had.
                    if (hasSubscriberClientId() && state is ClassStateInfo.Booked) {
                        getSpotReservation(VisitId(state.visitId.toString()), classConfiguration)
                    }
                }
            }
        }

    /**
     * Shares calendarEnabled with the header. init pushes class settings into it and loadClass
     * pushes the enrollment flag.
     */
    val classHeaderViewModel =
        ClassHeaderViewModel(
            calendarEnabled,
            getUserCalendars,
            addClassesToCalendar,
            hasRelatedUsers,
            getIdentityUserFirstName,
        )
    val classUserViewModel = ClassUserViewModel()
    val classStaffViewModel = ClassStaffViewModel()
    val classLocationViewModel = ClassLocationViewModel()
    val reservationHandler = ClassSpotReservationViewModel()
    /**
     * Refreshed by updateCheckedInStatus after each successful class load, and only for booked
     * classes.
     */
    val classCheckedInViewModel = ClassCheckedInViewModel(signInClient)
    val classDescriptionViewModel = ClassDescriptionViewModel()
    val emptyScreenViewModel = EmptyScreenViewModel()
    /**
     * Carries error and contact-studio messages. As a plain MutableLiveData it holds its last
     * value, unlike the SingleLiveEvent results above.
     */
    val navigationEvent = MutableLiveData<ClassMessage>()

    /**
     * String resource for the booking message. When online booking is off for this kind of class,
     * class_no_booking_online replaces the class's own message. For example, an enrollment whose
     * settings have isEnrollmentBookingEnabled false always shows class_no_booking_online.
     */
    val message: MediatorLiveData<Int> =
        MediatorLiveData<Int>().apply {
            var isEnrollmentClass = false
            var isOnlineBookingEnabled = false
            // Before any class arrives, the message stays empty_message even when online booking
            // is enabled.
            var classMessage = R.string.empty_message

            @StringRes
            fun resolveMessage(): Int = if (isOnlineBookingEnabled) classMessage else R.string.class_no_booking_online

            addSource(isEnrollment) {
                isEnrollmentClass = it
                value = resolveMessage()
            }
            addSource(classSettings) {
                // Picks the flag by the enrollment value last seen. A later change to isEnrollment
                // does not recompute this flag until settings emit again.
                isOnlineBookingEnabled =
                    if (isEnrollmentClass) it.isEnrollmentBookingEnabled else it.isClassBookingEnabled
                value = resolveMessage()
            }
            addSource(classEntity) {
                // Login status is read when the class emits and is not observed, so a login change
                // shows only after the next load.
                classMessage = it.bookingMessageRes(getUserLoginStatus.isLoggedIn())
                value = resolveMessage()
            }
        }

    /**
     * Label resource for the main button, recomputed when the class or the pick-a-spot status
     * changes. spotsLeft stays false until the status is Enabled with availableSpots above zero.
     */
    val primaryActionText: MediatorLiveData<Int> =
        MediatorLiveData<Int>().apply {
            var currentClass: ClassEntity? = null
            var hasSpotsLeft = false
            value = R.string.empty_message

            fun update() {
                val entity = currentClass
                value =
                    if (entity != null) {
                        // Login state is read at update time. postSignIn reloads the class so this
                        // runs again after signing in.
                        entity.primaryActionTextRes(getUserLoginStatus.isLoggedIn(), hasSpotsLeft)
                    } else {
                        R.string.empty_message
                    }
            }

            addSource(classEntity) {
                currentClass = it
                update()
            }
            addSource(spotSelection) {
                // The hasSpotsLeft extension accepts a null status and returns false for it.
                hasSpotsLeft = it.hasSpotsLeft()
                update()
            }
        }

    /**
     * Declared as Int but set to null when no icon applies, so the nullability lint check is
     * suppressed.
     */
    @SuppressLint("NullSafeMutableLiveData")
    val primaryActionIcon: MediatorLiveData<Int> =
        MediatorLiveData<Int>().apply {
            value = null
            addSource(primaryActionText) {
                // Only the join-live-stream label gets an icon. Every other label, including
                // empty_message, clears it.
                value = if (it == R.string.action_join_live_stream) R.drawable.ic_livestream else null
            }
        }

    /**
     * Same inputs as primaryActionText, plus whether a related identity user is selected, which is
     * read afresh on each update.
     */
    val secondaryActionText: MediatorLiveData<Int> =
        MediatorLiveData<Int>().apply {
            var currentClass: ClassEntity? = null
            var hasSpotsLeft = false
            value = R.string.empty_message

            fun update() {
                val entity = currentClass
                value =
                    if (entity != null) {
                        // The third argument is true when getSelectedRelatedIdentityUserId returns
                        // a value.
                        entity.secondaryActionTextRes(
                            getUserLoginStatus.isLoggedIn(),
                            hasSpotsLeft,
                            getSelectedRelatedIdentityUserId() != null,
                        )
                    } else {
                        R.string.empty_message
                    }
            }

            addSource(classEntity) {
                currentClass = it
                update()
            }
            addSource(spotSelection) {
                hasSpotsLeft = it.hasSpotsLeft()
                update()
            }
        }

    /**
     * loadClass posts false when it starts and sets true on a load error.
     */
    val showEmptyScreen = MutableLiveData(false)

    /**
     * True once any class has loaded and the settings do not hide staff.
     */
    val shouldShowStaff: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isClassLoaded = false
            var isStaffHidden = false

            fun update() {
                value = isClassLoaded && !isStaffHidden
            }

            addSource(classEntity) {
                isClassLoaded = true
                update()
            }
            addSource(classSettings) {
                isStaffHidden = it.isStaffHidden
                update()
            }
        }

    /**
     * Posted from init as the inverse of isSingleLocation. A location-mode error counts as
     * multi-location, so the location is shown.
     */
    val shouldShowLocation = MutableLiveData(false)

    /**
     * True only for a booked pick-a-spot class that has a reservation. hasReservation stays null
     * until a non-null reservation arrives.
     */
    val shouldShowSpotReservation: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isBooked = false
            var isPickASpot = false
            var hasReservation: Boolean? = null

            fun update() {
                value = isBooked && isPickASpot && hasReservation != null
            }

            addSource(classEntity) {
                isBooked = it.state is ClassStateInfo.Booked
                update()
            }
            addSource(spotSelection) {
                isPickASpot = it is PickASpotStatus.Enabled
                update()
            }
            addSource(spotReservation) {
                // Maps a reservation to true and no reservation to null, which update() treats as
                // absent.
                hasReservation = it?.let { true }
                update()
            }
        }

    /**
     * Shows check-in status for a booked class within the check-in window or already checked in.
     * With a 15-minute window, 10 minutes before start shows it, 20 minutes before hides it, and a
     * started class (negative minutes) hides it unless checked in.
     */
    val shouldShowCheckInStatus: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isBooked = false
            var checkInWindowMinutes = 0
            // Starts at -1, outside 0..window, so nothing shows before a class loads.
            var minutesUntilStart = -1
            var isCheckedIn = false

            fun update() {
                value = isBooked && (minutesUntilStart in 0..checkInWindowMinutes || isCheckedIn)
            }

            addSource(classSettings) {
                checkInWindowMinutes = it.checkInWindowMinutes
                update()
            }
            addSource(classEntity) {
                isBooked = it.state is ClassStateInfo.Booked
                minutesUntilStart = it.minutesUntilStart
                isCheckedIn = it.isCheckedIn
                update()
            }
        }

    /**
     * Hides the description section for empty or whitespace-only text.
     */
    val shouldShowDescription: LiveData<Boolean> =
        classEntity.map {
            it.description.isNotBlank()
        }

    /**
     * Shows the action buttons once a class has loaded, when booking is enabled for its kind
     * (enrollment or regular class), and while the pick-a-spot status is not null.
     */
    val shouldShowActions: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isEnrollmentBookingEnabled = false
            var isClassBookingEnabled = false
            var isClassLoaded = false
            var isEnrollmentClass = false
            var isPickASpotLoading = false

            fun update() {
                value = isClassLoaded &&
                    (isEnrollmentClass && isEnrollmentBookingEnabled || !isEnrollmentClass && isClassBookingEnabled) &&
                    !isPickASpotLoading
            }

            addSource(isEnrollment) {
                isEnrollmentClass = it
                update()
            }
            addSource(classEntity) {
                isClassLoaded = true
                update()
            }
            addSource(classSettings) {
                isEnrollmentBookingEnabled = it.isEnrollmentBookingEnabled
                isClassBookingEnabled = it.isClassBookingEnabled
                update()
            }
            addSource(spotSelection) {
                // A null status is treated as still loading and hides the actions.
                isPickASpotLoading = it == null
                update()
            }
        }

    /**
     * Hidden only when a loaded class would get empty_message as its label. It always passes false
     * for spots left, so pick-a-spot availability does not change this flag.
     */
    val shouldShowPrimaryAction: LiveData<Boolean> =
        classEntity.map {
            !(it != null && it.primaryActionTextRes(getUserLoginStatus.isLoggedIn(), false) == R.string.empty_message)
        }

    /**
     * && binds tighter than ||, so a waitlisted class always shows the secondary action. Otherwise
     * it needs settings and a class loaded, a non-enrollment class, no pick-a-spot, and no related
     * identity user selected.
     */
    val shouldShowSecondaryAction: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isSettingsLoaded = false
            var isClassLoaded = false
            var isWaitlisted = false
            var isEnrollmentClass = false
            var isPickASpot = false

            fun update() {
                value = isSettingsLoaded && isClassLoaded && !isEnrollmentClass && !isPickASpot &&
                    getSelectedRelatedIdentityUserId() == null || isWaitlisted
            }

            addSource(classSettings) {
                isSettingsLoaded = true
                update()
            }
            addSource(classEntity) {
                isClassLoaded = true
                isWaitlisted = it.state is ClassStateInfo.Waitlisted
                update()
            }
            addSource(isEnrollment) {
                isEnrollmentClass = it
                update()
            }
            addSource(spotSelection) {
                isPickASpot = it is PickASpotStatus.Enabled
                update()
            }
        }

    /**
     * Turns true on the first class emission and logs the screen view then. Later reloads skip
     * both because the value is already true.
     */
    val isInitialized: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            value = false
            addSource(classEntity) {
                if (value != true) {
                    value = true
                    trackScreenView()
                }
            }
        }

    /**
     * Driven by pendingActionCount: each beginLoading raises it and posts true, and endLoading
     * posts false only when it drops below 1. With two overlapping actions, the first to end
     * leaves the count at 1 and loading stays shown.
     */
    private val loadingState = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = loadingState
    private val pendingActionCount = AtomicInteger(0)

    /**
     * True only when settings enable Fitmetrix and the loaded class has it.
     */
    val fitmetrixEnabled: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isFitmetrixEnabled = false
            var hasFitmetrix = false

            fun update() {
                value = isFitmetrixEnabled && hasFitmetrix
            }

            addSource(classSettings) {
                isFitmetrixEnabled = it.isFitmetrixEnabled
                update()
            }
            addSource(classEntity) {
                hasFitmetrix = it.hasFitmetrix
                update()
            }
        }

    val fitmetrixButtonLabel: LiveData<String> = classSettings.map { it.fitmetrixButtonLabel }

    init {
        // Location mode decides whether the location section shows. Errors are logged and treated
        // as not single-location.
        getLocationMode()
            .asResource()
            .onEach { result ->
                val isSingleLocation =
                    when (result) {
                        is Resource.Success -> result.data.isSingleLocation
                        is Resource.Error -> {
                            Timber.e(result.error, "Error fetching location mode.")
                            false
                        }
                    }
                shouldShowLocation.postValue(!isSingleLocation)
            }.launchIn(viewModelScope)

        // Each settings emission, or defaults on error, goes to the header and staff view models
        // directly, then to classSettings by post.
        getClassSettings()
            .asResource()
            .onEach { result ->
                val settings =
                    when (result) {
                        is Resource.Success -> result.data
                        is Resource.Error -> {
                            Timber.e(result.error, "Error fetching class settings. Emitting default values ")
                            ClassSettings.default()
                        }
                    }
                // These calls run synchronously, while classSettings is posted and updates its
                // mediators on a later main-thread pass.
                classHeaderViewModel.setClassSettings(settings)
                classStaffViewModel.setClassSettings(settings)
                classSettings.postValue(settings)
            }.launchIn(viewModelScope)
    }

    private fun beginLoading() {
        pendingActionCount.incrementAndGet()
        loadingState.postValue(true)
    }

    private fun endLoading() {
        // Uses < 1 rather than == 0, so loading also ends if extra endLoading calls push the count
        // below zero, for example from several emissions of one flow.
        if (pendingActionCount.decrementAndGet() < 1) {
            loadingState.postValue(false)
        }
    }

    private fun hasSubscriberClientId(): Boolean = subscriberClientId != null

    /**
     * False for a null status, for any status other than Enabled, and for Enabled with zero
     * available spots.
     */
    private fun PickASpotStatus?.hasSpotsLeft(): Boolean = this is PickASpotStatus.Enabled && availableSpots > 0

    /**
     * Fetches the reservation for a visit and treats any exception as no reservation. It then
     * posts a SpotChanged event when the spot differs from the one already shown, publishes the
     * reservation, and refreshes the reservation section together with a select-spot action.
     */
    private fun getSpotReservation(
        visitId: VisitId,
        classConfiguration: ClassConfiguration,
    ) {
        viewModelScope.launch {
            val reservation =
                try {
                    getReservation(visitId, classConfiguration.classLocation)
                } catch (e: Exception) {
                    null
                }
            val newSpotId = reservation?.spotId
            // postValue is applied later, so value still holds the previous reservation here. Spot
            // A shown and B fetched posts SpotChanged(B); on the first fetch the current spot is
            // null and no event is posted.
            val currentSpotId = spotReservation.value?.spotId
            if (newSpotId != null && currentSpotId != null && currentSpotId != newSpotId) {
                bookingActionResult.postValue(ClassAction.PickASpot.SpotChanged(newSpotId))
            }
            spotReservation.postValue(reservation)
            reservationHandler.update(
                reservation.toSpotReservationInfo(),
                classEntity.value?.let { getPickASpotAction(it.name, classConfiguration) },
            )
        }
    }

    /**
     * Books without logging an attempt breadcrumb. notifyBookingResult and updateAndBook use it
     * after a reload.
     */
    private fun handleBooking(classEntity: ClassEntity) {
        viewModelScope.launch {
            beginLoading()
            handleBookingAction(classEntity)
            endLoading()
        }
    }

    private fun executeBookingAction(classEntity: ClassEntity? = null) {
        // An explicit entity wins over the loaded class. With neither present, nothing is logged
        // or run.
        val safeClassEntity = classEntity ?: this.classEntity.value ?: return
        trackBookingEvent(BreadcrumbStatus.attempt)
        viewModelScope.launch {
            beginLoading()
            handleBookingAction(safeClassEntity)
            endLoading()
        }
    }

    /**
     * Checks the client's required info first. A lookup error posts BookingError. On success it
     * either sends the user to spot selection, runs the booking action from settings, or posts the
     * required info so the screen can collect what is missing.
     */
    private suspend fun handleBookingAction(classEntity: ClassEntity) {
        beginLoading()
        when (val hasRequiredInfoResult = SuspendComposeResult.compose { getSubscriberClientHasRequiredInfo() }) {
            is Resource.Error -> {
                trackBookingEvent(
                    BreadcrumbStatus.failure,
                    "Book class error - Get subscriber client has required info error",
                )
                navigationEvent.postValue(ClassMessage.BookingError)
            }
            is Resource.Success -> {
                val requiredInfo = hasRequiredInfoResult.data
                val selectedClientId = getSelectedSubscriberClientId()
                // A bookable pick-a-spot class with free spots goes through spot selection first
                if (clientVisitId == null && spotSelection.value.hasSpotsLeft() &&
                    (classEntity.state is ClassStateInfo.Available || classEntity.state is ClassStateInfo.AvailableWithPass)
                ) {
                    // On the spot-selection path, hasRequiredFields is not checked, only the
                    // subscriber client and a selected client id.
                    if (!requiredInfo.hasSubscriberClient || selectedClientId == null) {
                        trackBookingEvent(BreadcrumbStatus.failure, "Book class error - Missing requirements")
                        requiredInfoResult.postValue(requiredInfo)
                    } else {
                        bookingActionResult.postValue(
                            getPickASpotAction(classEntity.name, classEntity.toClassConfiguration(false, false)),
                        )
                    }
                } else if (requiredInfo.hasRequiredFields && requiredInfo.hasSubscriberClient && selectedClientId != null) {
                    // getBookingAction returns null when classSettings has no value or
                    // toPrimaryAction yields none, and then nothing happens.
                    getBookingAction(selectedClientId, classEntity)?.let { action ->
                        val siteId = classEntity.location.siteId
                        // Only BookClass and RequestWaitlist are handled here. Purchase and
                        // Checkout are forwarded for the screen to open, and any other action is
                        // only logged.
                        when (action) {
                            is ClassAction.Booking.BookClass -> bookClass(classEntity, siteId)
                            is ClassAction.Booking.RequestWaitlist -> requestWaitList(classEntity, siteId)
                            is ClassAction.Booking.Purchase, is ClassAction.Booking.Checkout ->
                                bookingActionResult.postValue(action)
                            else -> Timber.d("Primary action triggered with nothing to do")
                        }
                    }
                } else {
                    trackBookingEvent(BreadcrumbStatus.failure, "Book class error - Missing requirements")
                    requiredInfoResult.postValue(requiredInfo)
                }
            }
        }
        endLoading()
    }

    /**
     * After a pick-a-spot reload, tells the screen to book or waitlist with the held reservation
     * id and no spot. Any other flow books directly through handleBooking.
     */
    private fun notifyBookingResult(
        classEntity: ClassEntity,
        isWaitlistable: Boolean,
        isPickASpot: Boolean,
    ) {
        if (isPickASpot) {
            if (isWaitlistable) {
                bookingActionResult.postValue(ClassAction.PickASpot.Waitlist(clientVisitId, null))
            } else {
                bookingActionResult.postValue(ClassAction.PickASpot.Book(clientVisitId, null))
            }
        } else {
            handleBooking(classEntity)
        }
    }

    /**
     * The URI string passes through buildUriWithNonce before Join is posted. It is launched from
     * executeLivestreamAction's coroutine, so its own begin/end pair keeps loading on after that
     * coroutine ends.
     */
    private fun joinLivestreamClicked(livestreamUri: Uri) {
        viewModelScope.launch {
            beginLoading()
            val uri = buildUriWithNonce(livestreamUri.toString()).toUri()
            bookingActionResult.postValue(ClassAction.Livestream.Join(uri))
            endLoading()
        }
    }

    /**
     * Adds the client to the class. On success it records analytics and finishes the booking with
     * fresh details. On failure it posts BookingError and reloads the class so the buttons reflect
     * the server state.
     */
    private suspend fun bookClass(
        data: ClassEntity,
        siteId: Long,
    ) {
        beginLoading()
        when (val result = SuspendComposeResult.compose { addClientToClass(AddClientToClassParams(data.id)) }) {
            is Resource.Success -> {
                trackBookingEvent(BreadcrumbStatus.success)
                Analytics.getInstance()
                    .trackEvent("CrossRegionalAddClientsToClasses", mapOf("classID" to data.id.toString()))
                finishClassBooking(data)
            }
            is Resource.Error -> {
                trackBookingEvent(BreadcrumbStatus.failure, "Book class error - ${result.error.message}")
                Analytics.getInstance()
                    .trackEvent(
                        "CrossRegionalAddClientsToClasses",
                        mapOf(
                            "classID" to data.id.toString(),
                            "errorMessage" to result.error.message.toString(),
                            "isWaitList" to (data.state is ClassStateInfo.Waitlistable).toString(),
                        ),
                    )
                navigationEvent.postValue(ClassMessage.BookingError)
                // Reloads with the current enrollment flag, which loadClass sets again.
                loadClass(data.id, siteId, isEnrollment.value.orFalse())
            }
        }
        endLoading()
    }

    /**
     * Snapshots calendarEnabled so the success screen can offer adding the class to a calendar.
     */
    private fun postBookingSuccess(
        classEntity: ClassEntity,
        spotNumber: SpotId? = null,
    ) {
        bookingActionResult.postValue(
            ClassAction.Booking.Booked(classEntity, calendarEnabled.value.orFalse(), spotNumber),
        )
    }

    /**
     * Posts a fresh select-spot action so the user can choose another spot after confirmation
     * failed.
     */
    private suspend fun postSpotNotAvailable(
        classEntity: ClassEntity,
        classConfiguration: ClassConfiguration,
    ) {
        val action = getPickASpotAction(classEntity.name, classConfiguration)
        bookingActionResult.postValue(
            ClassAction.PickASpot.SpotNotAvailable(action, classEntity, calendarEnabled.value.orFalse()),
        )
    }

    /**
     * With no loaded class it returns at once. Join goes through the nonce step, Unavailable and
     * NotStarted are forwarded to the screen, and other actions are ignored.
     */
    private fun executeLivestreamAction() {
        val safeClassEntity = classEntity.value ?: return
        viewModelScope.launch {
            beginLoading()
            when (val action = safeClassEntity.toLivestreamAction()) {
                is ClassAction.Livestream.Join -> joinLivestreamClicked(action.uri)
                ClassAction.Livestream.Unavailable, ClassAction.Livestream.NotStarted ->
                    bookingActionResult.postValue(action)
                else -> Unit
            }
            endLoading()
        }
    }

    /**
     * Same as bookClass but with the waitlist flag set. On success WaitlistJoined is posted with
     * the entity passed in, without fetching details again.
     */
    private suspend fun requestWaitList(
        data: ClassEntity,
        siteId: Long,
    ) {
        beginLoading()
        when (val result = SuspendComposeResult.compose { addClientToClass(AddClientToClassParams(data.id, true)) }) {
            is Resource.Success -> {
                trackBookingEvent(BreadcrumbStatus.success)
                Analytics.getInstance()
                    .trackEvent("CrossRegionalWaitlistClientsToClasses", mapOf("classID" to data.id.toString()))
                bookingActionResult.postValue(ClassAction.Booking.WaitlistJoined(data))
            }
            is Resource.Error -> {
                trackBookingEvent(BreadcrumbStatus.failure, "Book waitlist error - ${result.error.message}")
                Analytics.getInstance()
                    .trackEvent(
                        "CrossRegionalAddClientsToClasses",
                        mapOf(
                            "classID" to data.id.toString(),
                            "errorMessage" to result.error.message.toString(),
                            "isWaitList" to (data.state is ClassStateInfo.Waitlistable).toString(),
                        ),
                    )
                navigationEvent.postValue(ClassMessage.BookingError)
                loadClass(data.id, siteId, isEnrollment.value.orFalse())
            }
        }
        endLoading()
    }

    /**
     * Fetches fresh details so the success event carries the updated state. If the fetch fails, the
     * booking reports success with the stale entity, and a pick-a-spot spot stays unconfirmed.
     */
    private suspend fun finishClassBooking(classEntity: ClassEntity) {
        beginLoading()
        val classResult =
            SuspendComposeResult.compose {
                getClassDetails(GetClassDetailsParams(classEntity.id, classEntity.location.siteId))
            }
        when (classResult) {
            is Resource.Success -> {
                // A held reservation id means a spot was reserved before booking, so that spot
                // still has to be confirmed.
                if (clientVisitId != null) {
                    finishPickASpotBooking(classResult.data)
                } else {
                    postBookingSuccess(classResult.data)
                }
            }
            is Resource.Error -> postBookingSuccess(classEntity)
        }
        endLoading()
    }

    /**
     * Confirms the held spot for a booked class. It clears the held ids first, confirms the chosen
     * spot or any spot, and then refreshes the reservation. On failure the reservation id is
     * restored and a spot-not-available event is posted.
     */
    private suspend fun finishPickASpotBooking(classEntity: ClassEntity) {
        beginLoading()
        val state = classEntity.state
        // A state other than Booked leaves clientVisitId and spotId untouched and posts nothing.
        if (state !is ClassStateInfo.Booked) {
            endLoading()
            return
        }
        val classConfiguration = classEntity.toClassConfiguration(false, false)
        // Read before confirming. If the reservation section was already visible, no second
        // success event is posted; if it was hidden, success is posted with the spot.
        val shouldPostSuccess = !shouldShowSpotReservation.value.orFalse()
        val id = clientVisitId
        val currentSpotId = spotId
        // Cleared before the suspending confirm so that a later booking pass does not take the
        // pick-a-spot path with a stale id.
        clientVisitId = null
        spotId = null
        if (id == null) {
            endLoading()
            return
        }
        val visitId = VisitId(state.visitId.toString())
        val confirmResult =
            SuspendComposeResult.compose {
                val clientId = ClientId(SubscriberClientId.format(getSelectedSubscriberClientId()))
                // Without a chosen spot, or if the chosen one fails, any spot is confirmed
                currentSpotId?.let {
                    confirmReservation.confirmSpot(
                        id,
                        it,
                        classConfiguration.classInstanceId,
                        classConfiguration.classLocation,
                        clientId,
                        visitId,
                    )
                } ?: confirmReservation.confirm(id, classConfiguration.classLocation, visitId)
            }
        when (confirmResult) {
            is Resource.Success -> {
                // Reloads the reservation so the section and any spot-change event reflect the
                // confirmed spot.
                getSpotReservation(visitId, classConfiguration)
                if (shouldPostSuccess) {
                    postBookingSuccess(classEntity, currentSpotId)
                }
            }
            is Resource.Error -> {
                // Only the reservation id is restored. spotId stays null, so the next confirmation
                // takes confirm without a spot unless a new Reserved result sets one.
                clientVisitId = id
                postSpotNotAvailable(classEntity, classConfiguration)
            }
        }
        endLoading()
    }

    /**
     * Logs a book-class breadcrumb. The source is waitlist when the loaded class's state equals
     * Waitlistable, otherwise class details. Program, video, pick-a-spot and enrollment details
     * come from the current LiveData values.
     */
    private fun trackBookingEvent(
        status: String,
        errorMessage: String? = null,
    ) {
        NewRelicLogger.logBreadcrumb(
            eventName = BreadcrumbEvents.bookClass,
            breadCrumbType = NewRelicLog.BreadcrumbType.FEATURE,
            eventSource =
                if (classEntity.value?.state == ClassStateInfo.Waitlistable) {
                    BreadcrumbSources.waitlist
                } else {
                    BreadcrumbSources.classDetails
                },
            viewName = formatViewName(pageTitle),
            classType = BreadcrumbSubSources.booking,
            bookingStatus = status,
            programId = classEntity.value?.programId,
            isVideoPurchase = classEntity.value?.type is ClassType.Video,
            isPickASpot = spotSelection.value is PickASpotStatus.Enabled,
            isEnrollment = isEnrollment.value.orFalse(),
            errorMessage = errorMessage,
        )
    }

    /**
     * Derives the primary action from the settings' booking options and the selected client. It
     * returns null when there are no settings.
     */
    private fun getBookingAction(
        clientId: SubscriberClientId,
        classEntity: ClassEntity,
    ): ClassAction? = classSettings.value?.let { classEntity.toPrimaryAction(it.bookingOptions, clientId) }

    /**
     * Logs a cancel-class breadcrumb. isLate picks the late-cancel sub-source and isWaitlist picks
     * the waitlist source.
     */
    private fun trackCancelling(
        status: String,
        isLate: Boolean = false,
        isWaitlist: Boolean = false,
        errorMessage: String? = null,
    ) {
        NewRelicLogger.logBreadcrumb(
            eventName = BreadcrumbEvents.cancelClass,
            breadCrumbType = NewRelicLog.BreadcrumbType.FEATURE,
            eventSource = if (isWaitlist) BreadcrumbSources.waitlist else BreadcrumbSources.classDetails,
            viewName = formatViewName(pageTitle),
            classType = if (isLate) BreadcrumbSubSources.lateCancel else BreadcrumbSubSources.cancel,
            bookingStatus = status,
            programId = classEntity.value?.programId,
            isVideoPurchase = classEntity.value?.type is ClassType.Video,
            isPickASpot = spotSelection.value is PickASpotStatus.Enabled,
            isEnrollment = isEnrollment.value.orFalse(),
            errorMessage = errorMessage,
        )
    }

    /**
     * Called once from isInitialized, after the first class is set, so the class-based fields are
     * filled.
     */
    private fun trackScreenView() {
        NewRelicLogger.logBreadcrumb(
            eventName = BreadcrumbScreens.classDetails.name,
            breadCrumbType = NewRelicLog.BreadcrumbType.SCREEN_VIEW,
            viewName = formatViewName(pageTitle),
            destinationSource = BreadcrumbScreens.classDetails.source,
            programId = classEntity.value?.programId,
            isVideoPurchase = classEntity.value?.type is ClassType.Video,
            isPickASpot = spotSelection.value is PickASpotStatus.Enabled,
            isEnrollment = isEnrollment.value.orFalse(),
        )
    }

    /**
     * Only booked classes update the check-in view model. The site id is passed as text.
     */
    private fun updateCheckedInStatus() {
        val state = classEntity.value?.state
        if (state is ClassStateInfo.Booked) {
            classCheckedInViewModel.update(
                state,
                classEntity.value?.location?.siteId.toString(),
                isEnrollment.value.orFalse(),
                classEntity.value?.type is ClassType.Video,
                spotSelection.value is PickASpotStatus.Enabled,
            )
        }
    }

    /**
     * Reloads the class and routes by its fresh state: waitlistable states book with the waitlist
     * flag, purchase states without it, booked or waitlisted do nothing, and anything else books
     * directly. onLoaded runs on every successful emission of the details flow.
     */
    private fun updateAndBook(fromPickASpot: Boolean = false) {
        val value = classEntity.value ?: return
        val siteId = value.location.siteId
        loadClass(value.id, siteId, isEnrollment.value.orFalse()) {
            when (it.state) {
                is ClassStateInfo.Waitlistable, is ClassStateInfo.WaitlistableRequiresPurchase ->
                    notifyBookingResult(it, true, fromPickASpot)
                is ClassStateInfo.RequiresPurchase, is ClassStateInfo.RequiresPricingOption ->
                    notifyBookingResult(it, false, fromPickASpot)
                is ClassStateInfo.Booked, is ClassStateInfo.Waitlisted -> Unit
                else -> handleBooking(it)
            }
        }
    }

    /**
     * With no selected subscriber client, an empty string is sent as the client id.
     */
    private suspend fun getPickASpotAction(
        className: String,
        classConfiguration: ClassConfiguration,
    ): ClassAction.PickASpot.SelectSpot {
        val clientId = getSelectedSubscriberClientId() ?: ""
        return ClassAction.PickASpot.SelectSpot(classConfiguration, clientId.toString(), className)
    }

    /**
     * Reserved stores the reservation and spot ids, Full clears them, and both reload and continue
     * booking in pick-a-spot mode. Any other result only toggles loading.
     */
    fun handlePickASpotResult(result: ReservationResult) {
        viewModelScope.launch {
            beginLoading()
            if (result is ReservationResult.Reserved || result is ReservationResult.Full) {
                if (result is ReservationResult.Reserved) {
                    clientVisitId = ReservationId(result.reservationId)
                    spotId = SpotId(result.spotId)
                } else {
                    clientVisitId = null
                    spotId = null
                }
                updateAndBook(true)
            }
            endLoading()
        }
    }

    /**
     * Acts only on a waitlisted class. It cancels the waitlist entry, logs breadcrumbs and
     * analytics, and posts WaitlistLeft or GenericError. endLoading runs once for each emission of
     * the cancel flow.
     */
    fun leaveWaitlist() {
        val data = classEntity.value ?: return
        val siteId = data.location.siteId
        (data.state as? ClassStateInfo.Waitlisted)?.let { waitlisted ->
            trackCancelling(BreadcrumbStatus.attempt, isWaitlist = true)
            beginLoading()
            cancelClass.invoke(CancelClassParams(siteId.toString(), waitlisted.waitlistEntryId, true))
                .asResource()
                .onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            trackCancelling(BreadcrumbStatus.success, isWaitlist = true)
                            Analytics.getInstance()
                                .trackEvent(
                                    "RemoveWaitlist",
                                    mapOf(
                                        "classID" to data.id.toString(),
                                        "waitlistEntryID" to waitlisted.waitlistEntryId.toString(),
                                    ),
                                )
                            bookingActionResult.postValue(ClassAction.Booking.WaitlistLeft)
                        }
                        is Resource.Error -> {
                            trackCancelling(
                                BreadcrumbStatus.failure,
                                isWaitlist = true,
                                errorMessage = "Cancel waitlist error - ${result.error.message}",
                            )
                            Analytics.getInstance()
                                .trackEvent(
                                    "RemoveWaitlist",
                                    mapOf(
                                        "classID" to data.id.toString(),
                                        "waitlistEntryID" to waitlisted.waitlistEntryId.toString(),
                                        "errorMessage" to result.error.message.toString(),
                                    ),
                                )
                            navigationEvent.postValue(ClassMessage.GenericError)
                        }
                    }
                    endLoading()
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Sets the enrollment flag with setValue, so it must be called on the main thread. It then
     * collects the details-state flow in the launched coroutine; each call starts a new collector,
     * and each emission ends one loading step.
     */
    fun loadClass(
        id: Long,
        siteId: Long,
        isEnrollment: Boolean,
        onLoaded: ((ClassEntity) -> Unit)? = null,
    ) {
        this.isEnrollment.value = isEnrollment
        classHeaderViewModel.setEnrollment(isEnrollment)
        viewModelScope.launch {
            beginLoading()
            showEmptyScreen.postValue(false)
            // Read before fetching, so spotSelection's reservation check sees the client id for
            // this load.
            subscriberClientId = getSelectedSubscriberClientId()
            getClassDetailsState(GetClassDetailsStateParams(id, siteId))
                .asResource()
                .onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            // setValue runs the mediators synchronously before onLoaded, so
                            // callbacks such as primaryAction read updated labels.
                            classEntity.value = result.data
                            onLoaded?.invoke(result.data)
                            // Runs after classEntity is set because it reads the class from there.
                            updateCheckedInStatus()
                            classDescriptionViewModel.setClassEntity(result.data)
                        }
                        is Resource.Error -> showEmptyScreen.value = true
                    }
                    endLoading()
                }.launchIn(this)
        }
    }

    /**
     * Acts on a booked class only. It cancels the visit, tags breadcrumbs and analytics as late or
     * early by isLate, and posts Cancelled or GenericError.
     */
    fun cancelClass(isLate: Boolean) {
        val data = classEntity.value ?: return
        val siteId = data.location.siteId
        beginLoading()
        (data.state as? ClassStateInfo.Booked)?.let { booked ->
            trackCancelling(BreadcrumbStatus.attempt, isLate)
            cancelClass.invoke(CancelClassParams(siteId.toString(), booked.visitId))
                .asResource()
                .onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            trackCancelling(BreadcrumbStatus.success, isLate)
                            Analytics.getInstance()
                                .trackEvent(
                                    "RemoveClientsFromClasses",
                                    mapOf(
                                        "classID" to data.id.toString(),
                                        "isLateCancel" to isLate.toString(),
                                    ),
                                )
                            bookingActionResult.postValue(ClassAction.Booking.Cancelled)
                        }
                        is Resource.Error -> {
                            trackCancelling(
                                BreadcrumbStatus.failure,
                                isLate,
                                errorMessage = "Cancel class error - ${result.error.message}",
                            )
                            Analytics.getInstance()
                                .trackEvent(
                                    "RemoveClientsFromClasses",
                                    mapOf(
                                        "classID" to data.id.toString(),
                                        "isLateCancel" to isLate.toString(),
                                        "errorMessage" to result.error.message.toString(),
                                    ),
                                )
                            navigationEvent.postValue(ClassMessage.GenericError)
                        }
                    }
                    endLoading()
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Reloads after sign-in so labels are recomputed with the new login state, then runs the
     * primary action.
     */
    fun postSignIn() {
        val value = classEntity.value ?: return
        val siteId = value.location.siteId
        loadClass(value.id, siteId, isEnrollment.value.orFalse()) {
            primaryAction()
        }
    }

    /**
     * updateAndBook's reload runs in its own coroutine, so this begin/end pair covers only
     * starting it.
     */
    fun continueBooking() {
        viewModelScope.launch {
            beginLoading()
            updateAndBook()
            endLoading()
        }
    }

    /**
     * Dispatches on the current label resource: the book, waitlist and book-your-spot labels start
     * booking, and join-live-stream starts the livestream. Other labels do nothing. Signed-out
     * users get SignInRequired.
     */
    fun primaryAction() {
        if (getUserLoginStatus.isLoggedIn()) {
            when (primaryActionText.value) {
                R.string.action_book, R.string.class_waitlist_button, R.string.action_book_your_spot ->
                    executeBookingAction()
                R.string.action_join_live_stream -> executeLivestreamAction()
            }
        } else {
            bookingActionResult.postValue(ClassAction.Booking.SignInRequired)
        }
    }

    /**
     * Available classes open purchase options, waitlisted ones ask to confirm leaving, and booked
     * ones check the cancellation window. Signed-out users get SignInRequired.
     */
    fun secondaryAction() {
        val value = classEntity.value ?: return
        if (getUserLoginStatus.isLoggedIn()) {
            when (value.state) {
                is ClassStateInfo.Available, is ClassStateInfo.AvailableWithPass ->
                    bookingActionResult.postValue(ClassAction.Booking.ShowPurchaseOptions(value))
                is ClassStateInfo.Booked ->
                    viewModelScope.launch {
                        beginLoading()
                        val cancellationStateResult =
                            SuspendComposeResult.compose { getVisitCancellationState(value) }
                        // Early and late windows ask for confirmation. Any other state offers to
                        // contact the studio by its phone number, and an error posts GenericError.
                        when (cancellationStateResult) {
                            is Resource.Success ->
                                when (cancellationStateResult.data) {
                                    VisitCancellationState.EARLY_CANCELLABLE ->
                                        bookingActionResult.postValue(ClassAction.Booking.ConfirmEarlyCancel)
                                    VisitCancellationState.LATE_CANCELLABLE ->
                                        bookingActionResult.postValue(ClassAction.Booking.ConfirmLateCancel)
                                    else -> navigationEvent.postValue(ClassMessage.ContactStudio(value.location.phone))
                                }
                            is Resource.Error -> navigationEvent.postValue(ClassMessage.GenericError)
                        }
                        endLoading()
                    }
                is ClassStateInfo.Waitlisted ->
                    bookingActionResult.postValue(ClassAction.Booking.ConfirmLeaveWaitlist)
                else -> Timber.d("Secondary Action triggered with nothing to do")
            }
        } else {
            bookingActionResult.postValue(ClassAction.Booking.SignInRequired)
        }
    }

    /**
     * Posted values feed calendarEnabled as the calendar-availability input.
     */
    fun setRefreshTrigger(value: Boolean) {
        refreshTrigger.postValue(value)
    }

    /**
     * Null until a class has loaded.
     */
    fun getClassSummary(): ClassSummary? = classEntity.value?.toClassSummary()

    /** Whether the loaded class lets clients pick a spot. */
    val isPickASpotAvailable: Boolean get() = spotSelection.value is PickASpotStatus.Enabled

    /** The cancellation state of the request's visit, which must be the loaded class's booking. */
    suspend fun visitCancellationState(request: CancellationRequest): VisitCancellationState =
        getVisitCancellationState(
            classEntity.value?.takeIf { (it.state as? ClassStateInfo.Booked)?.visitId == request.visitId }
                ?: throw IllegalStateException("Visit ${request.visitId} is not the loaded class's booking"),
        )
}
