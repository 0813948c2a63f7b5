package mapper

import androidx.annotation.StringRes
import androidx.core.net.toUri
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.kaiafit.R
import entity.ClassEntity
import entity.ClassStateInfo
import entity.ClassType
import settings.BookingOptions
import classscreen.ClassAction
import classscreen.ClassSummary

/** The note above the booking buttons; a signed-out client is asked to sign in. */
@StringRes
fun ClassEntity.bookingMessageRes(isLoggedIn: Boolean): Int = when {
    // Sign-in comes first, so a signed-out client gets it whatever the class state.
    !isLoggedIn -> R.string.class_message_sign_in
    else -> when (state) {
        is ClassStateInfo.Booked -> R.string.class_message_booked
        is ClassStateInfo.Waitlisted -> R.string.class_message_waitlisted
        ClassStateInfo.Waitlistable, ClassStateInfo.WaitlistableRequiresPurchase -> R.string.class_message_full
        ClassStateInfo.RequiresPurchase, ClassStateInfo.RequiresPricingOption -> R.string.class_message_requires_purchase
        else -> R.string.empty_message
    }
}

/**
 * Book (or book your spot when a signed-in client can pick one of the free spots), join the
 * waitlist of a full class, join the stream of a booked live-stream class; else none.
 */
@StringRes
fun ClassEntity.primaryActionTextRes(isLoggedIn: Boolean, hasSpotsLeft: Boolean): Int = when (state) {
    is ClassStateInfo.Booked -> if (type is ClassType.Video) R.string.action_join_live_stream else R.string.empty_message
    is ClassStateInfo.Waitlisted -> R.string.empty_message
    // Both waitlistable states get the waitlist text, although toPrimaryAction sends the one that
    // requires purchase to checkout or purchase.
    ClassStateInfo.Waitlistable, ClassStateInfo.WaitlistableRequiresPurchase -> R.string.class_waitlist_button
    else -> if (isLoggedIn && hasSpotsLeft) R.string.action_book_your_spot else R.string.action_book
}

/**
 * Cancel a booking, leave a waitlist, or see the purchase options of an open class (not while
 * picking a spot or acting for a family member); nothing for a signed-out client.
 */
@StringRes
fun ClassEntity.secondaryActionTextRes(isLoggedIn: Boolean, hasSpotsLeft: Boolean, hasRelatedUserSelected: Boolean): Int =
    when {
        !isLoggedIn -> R.string.empty_message
        else -> when (state) {
            is ClassStateInfo.Booked -> R.string.class_cancel_booking
            is ClassStateInfo.Waitlisted -> R.string.class_leave_waitlist
            // Purchase options show only when no spot is left to pick and no related user is
            // selected.
            ClassStateInfo.Available, ClassStateInfo.AvailableWithPass ->
                if (hasSpotsLeft || hasRelatedUserSelected) R.string.empty_message else R.string.class_purchase_options
            else -> R.string.empty_message
        }
    }

/** The booking step for the client's state; paying goes to checkout or purchase per the studio's options. */
fun ClassEntity.toPrimaryAction(bookingOptions: BookingOptions, clientId: SubscriberClientId): ClassAction? =
    when (state) {
        ClassStateInfo.Available, ClassStateInfo.AvailableWithPass -> ClassAction.Booking.BookClass
        ClassStateInfo.Waitlistable -> ClassAction.Booking.RequestWaitlist
        // Checkout needs BookingOptions.CHECKOUT; PURCHASE, which ClassSettings.default uses, goes
        // to purchase.
        ClassStateInfo.RequiresPurchase, ClassStateInfo.WaitlistableRequiresPurchase ->
            if (bookingOptions == BookingOptions.CHECKOUT) {
                ClassAction.Booking.Checkout(this, clientId)
            } else {
                ClassAction.Booking.Purchase(this, clientId)
            }
        // A missing pricing option goes to purchase whatever the booking options.
        ClassStateInfo.RequiresPricingOption -> ClassAction.Booking.Purchase(this, clientId)
        else -> null
    }

/** The stream opens at the start and closes at the end; a class without a stream link has none. */
fun ClassEntity.toLivestreamAction(): ClassAction {
    // A local copy lets the null check smart-cast the url for the Join branch.
    val url = livestreamUrl
    return when {
        // Checked before the start, so an ended class reads as unavailable, never as joinable.
        type !is ClassType.Video || url == null || System.currentTimeMillis() >= endTime -> ClassAction.Livestream.Unavailable
        // Zero or fewer minutes left counts as started.
        minutesUntilStart > 0 -> ClassAction.Livestream.NotStarted
        else -> ClassAction.Livestream.Join(url.toUri())
    }
}

fun ClassEntity.toClassSummary() = ClassSummary(id, name, startTime, endTime, location.name)
