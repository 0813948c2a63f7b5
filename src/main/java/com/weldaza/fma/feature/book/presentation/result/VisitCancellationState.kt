/*
 * The three outcomes GetVisitCancellationState chooses between for a class.
 */
package com.weldaza.fma.feature.book.presentation.result

enum class VisitCancellationState { EARLY_CANCELLABLE, LATE_CANCELLABLE, NOT_CANCELLABLE }
