/*
 * String callback that ignores its text and does nothing when invoked.
 */
package com.weldaza.fma.feature.book

internal object NoOpStringAction : Function1<String, Unit> {

    public override operator fun invoke(text: String) {
    }
}
