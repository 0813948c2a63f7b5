/*
 * Click handler that puts the loaded call location's phone number on the clipboard as plain text
 * with no label, then shows a short toast confirming the copy.
 */
package com.weldaza.fma.feature.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.weldaza.fma.feature.profile.presentation.CallLocationState
import com.weldaza.kaiafit.R

class CopyPhoneNumberClick(
    private val presentation: CallLocationState
) : (View) -> Unit {
    override fun invoke(view: View) {
        val clipboardManager = ContextCompat.getSystemService(view.context, ClipboardManager::class.java)
        clipboardManager?.setPrimaryClip(
            ClipData.newPlainText(
                null,
                (presentation as CallLocationState.Loaded).phoneNumber
            )
        )
        Toast.makeText(view.context, R.string.phone_number_copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }
}
