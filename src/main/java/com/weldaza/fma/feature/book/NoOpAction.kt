/*
 * Zero-argument callback that does nothing, for any place that needs a () -> Unit.
 */
package com.weldaza.fma.feature.book

internal object NoOpAction : Function0<Unit> {

    public override operator fun invoke() {
    }
}
