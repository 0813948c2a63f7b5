// Stand-in for the studio's checkout (billing): it takes no payment and answers unpaid, unless a
// test sets [Checkout.paid] itself.
package checkout

object Checkout {
    @Volatile var paid = false

    fun pay(price: String): Boolean = paid
}
