/*
 * A focusable popup listing who the client can act for: a title row, a row for the client, then
 * one row per related user. It observes UserViewModel.users for the owner's lifecycle and rebuilds
 * every row on each emission. Tapping a person row calls selectUser, with null meaning the client,
 * then dismisses the popup.
 */
package com.weldaza.fma.feature.familyaccounts.presentation.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.kaiafit.R

/** Under a title, the client and each related user; tapping one selects them. */
class UserSelectionPopupWindow(
    context: Context,
    private val inflater: LayoutInflater,
    lifecycleOwner: LifecycleOwner,
    userViewModel: UserViewModel,
    @StringRes titleRes: Int,
) : PopupWindow(LinearLayout(context), WRAP_CONTENT, WRAP_CONTENT, true) {
    /**
     * The LinearLayout passed to the superclass constructor, cast back here so rows can be added
     * to it.
     */
    private val rows = contentView as LinearLayout

    init {
        rows.orientation = LinearLayout.VERTICAL
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        userViewModel.users.observe(lifecycleOwner) { users ->
            rows.removeAllViews()
            // The title row gets no click listener, so tapping it does nothing.
            row(context.getString(titleRes), null)
            (listOf(null) + users).forEach { user ->
                row(user?.firstName ?: context.getString(R.string.buy_for_myself)) {
                    userViewModel.selectUser(user)
                    dismiss()
                }
            }
        }
    }

    /**
     * The row is inflated against the list for its layout params but not attached; addView
     * attaches it.
     */
    private fun row(text: String, onClick: (() -> Unit)?) =
        rows.addView((inflater.inflate(android.R.layout.simple_list_item_1, rows, false) as TextView).also {
            it.text = text
            onClick?.let { click -> it.setOnClickListener { click() } }
        })
}
