/*
 * Decides whether to show the description: true only for a non-null class whose description or
 * notes contain non-whitespace text.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import classdata.ClassEntity

private object ShouldShowDescription : Function1<ClassEntity?, Boolean> {
    override fun invoke(it: ClassEntity?) =
        it != null && (it.description.isNotBlank() || it.notes.isNotBlank())
}
