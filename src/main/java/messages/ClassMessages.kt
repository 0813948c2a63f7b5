package messages

import androidx.annotation.StringRes
import classdata.ClassBookingState
import classdata.ClassEntity
import com.weldaza.kaiafit.R

object ClassMessages {
    /** The booking note for the state, as mapper.bookingMessageRes gives it for the same states. */
    @StringRes
    fun getMessageResId(classEntity: ClassEntity, isLoggedIn: Boolean): Int = when {
        // Sign-in comes before any state, as in the mapper.
        !isLoggedIn -> R.string.class_message_sign_in
        else -> when (classEntity.state) {
            is ClassBookingState.ClassStateInfo -> R.string.class_message_booked
            ClassBookingState.Waitlisted -> R.string.class_message_waitlisted
            ClassBookingState.Waitlistable -> R.string.class_message_full
            else -> R.string.empty_message
        }
    }
}
