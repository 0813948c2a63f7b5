package settings

/** The studio's class settings. */
class ClassSettings(
    val isCalendarEnabled: Boolean,
    val isEnrollmentBookingEnabled: Boolean,
    val isClassBookingEnabled: Boolean,
    val isStaffHidden: Boolean,
    val checkInWindowMinutes: Int,
    val isFitmetrixEnabled: Boolean,
    val fitmetrixButtonLabel: String,
    val bookingOptions: BookingOptions,
) {
    companion object {
        /**
         * Booking is on and calendar, staff hiding and Fitmetrix are off, with a zero check-in
         * window and payment through the purchase page.
         */
        fun default() = ClassSettings(false, true, true, false, 0, false, "", BookingOptions.PURCHASE)
    }
}

/** How a client without a pricing option pays: the studio's purchase page, or the in-app checkout. */
enum class BookingOptions { PURCHASE, CHECKOUT }
