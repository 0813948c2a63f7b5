package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import databinding.ViewEmptyBinding

/** The empty layout with an icon, a title and a message, and no action. */
fun ViewEmptyBinding.showEmpty(title: String, message: String, @DrawableRes iconRes: Int) {
    emptyIcon.setImageResource(iconRes)
    emptyIcon.isVisible = true
    show(title, message)
    emptyAction.isVisible = false
}

/** The empty layout with a title and a message, and a retry button running [onClick]. */
fun ViewEmptyBinding.showError(title: String, message: String, onClick: (View) -> Unit) {
    emptyIcon.isVisible = false
    show(title, message)
    emptyAction.isVisible = true
    emptyAction.setOnClickListener(onClick)
}

private fun ViewEmptyBinding.show(title: String, message: String) {
    emptyTitle.text = title
    emptyMessage.text = message
    emptyMessage.isVisible = message.isNotEmpty()
}
