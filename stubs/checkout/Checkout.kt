// Stand-in for the studio's checkout (billing): it takes no payment and answers unpaid, unless a
// test sets [Checkout.paid] itself.
package checkout

object Checkout {
    /** Set by a test that wants its checkouts paid. */
    @Volatile var paid = false

    /** Asks the client to pay [price]; true when paid. */
    fun pay(price: String): Boolean = paid
}
