package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import databinding.ViewEmptyBinding

/** The empty layout with an icon, a title and a message. */
fun ViewEmptyBinding.showEmpty(title: String, message: String, @DrawableRes iconRes: Int) {
    emptyIcon.setImageResource(iconRes)
    show(title, message, null)
}

/** The empty layout with a title, a message and a retry button running [onClick]. */
fun ViewEmptyBinding.showError(title: String, message: String, onClick: (View) -> Unit) = show(title, message, onClick)

private fun ViewEmptyBinding.show(title: String, message: String, onClick: ((View) -> Unit)?) {
    // The icon and the retry button never show together.
    emptyIcon.isVisible = onClick == null
    emptyTitle.text = title
    emptyMessage.text = message
    emptyAction.isVisible = onClick != null
    // With a null onClick, taps do nothing.
    emptyAction.setOnClickListener { onClick?.invoke(it) }
}
