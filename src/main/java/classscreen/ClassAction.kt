/*
 * Sealed hierarchy of class screen actions in three branches (booking, pick-a-spot and
 * livestream), so a when over any branch can be exhaustive. Data classes carry the class, client,
 * spot, reservation or link that the step needs; objects carry nothing.
 */
package classscreen

import android.net.Uri
import com.mindbodyonline.pickaspot.domain.ReservationId
import com.mindbodyonline.pickaspot.domain.SpotId
import com.mindbodyonline.pickaspot.ui.param.ClassConfiguration
import com.weldaza.fma.core.domain.SubscriberClientId
import entity.ClassEntity

/** What the class screen does next, or the outcome it reports. */
sealed class ClassAction {
    /**
     * Booking steps and their results; Booked keeps a spot number, which is null when there is
     * none.
     */
    sealed class Booking : ClassAction() {
        object BookClass : Booking()
        object RequestWaitlist : Booking()
        /** Buy a pricing option on the studio's purchase page. */
        data class Purchase(val classEntity: ClassEntity, val clientId: SubscriberClientId) : Booking()
        /** Pay for the class in the in-app checkout. */
        data class Checkout(val classEntity: ClassEntity, val clientId: SubscriberClientId) : Booking()
        data class Booked(val classEntity: ClassEntity, val calendarEnabled: Boolean, val spotNumber: SpotId?) : Booking()
        data class WaitlistJoined(val classEntity: ClassEntity) : Booking()
        data class ShowPurchaseOptions(val classEntity: ClassEntity) : Booking()
        object WaitlistLeft : Booking()
        object Cancelled : Booking()
        object SignInRequired : Booking()
        object ConfirmEarlyCancel : Booking()
        object ConfirmLateCancel : Booking()
        object ConfirmLeaveWaitlist : Booking()
    }

    sealed class PickASpot : ClassAction() {
        data class SpotChanged(val spotId: SpotId) : PickASpot()
        /**
         * Waitlist and Book may have no reservation id, and their spot id defaults to null when
         * omitted.
         */
        data class Waitlist(val reservationId: ReservationId?, val spotId: SpotId? = null) : PickASpot()
        data class Book(val reservationId: ReservationId?, val spotId: SpotId? = null) : PickASpot()
        data class SelectSpot(
            val classConfiguration: ClassConfiguration,
            val clientId: String,
            val className: String,
        ) : PickASpot()
        /**
         * Pairs the SelectSpot request with the class and the calendar flag.
         */
        data class SpotNotAvailable(
            val action: SelectSpot,
            val classEntity: ClassEntity,
            val calendarEnabled: Boolean,
        ) : PickASpot()
    }

    /**
     * Join carries the stream's Uri; Unavailable and NotStarted carry nothing.
     */
    sealed class Livestream : ClassAction() {
        data class Join(val uri: Uri) : Livestream()
        object Unavailable : Livestream()
        object NotStarted : Livestream()
    }
}
