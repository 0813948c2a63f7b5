package com.weldaza.fma.feature.book

// Click handler for the user button that does nothing.
internal class UserButtonViewNoOp : () -> Unit {
    override fun invoke() = Unit

    companion object {
        /**
         * Single shared instance, so callers pass the same object on every recomposition.
         */
        val instance = UserButtonViewNoOp()
    }
}
