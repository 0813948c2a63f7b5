package membership

/** A client's membership status. */
data class MembershipStatus(val name: String) {
    companion object {
        /**
         * Each call builds a new instance; data-class equality makes them all equal.
         */
        fun empty() = MembershipStatus("")
    }
}
