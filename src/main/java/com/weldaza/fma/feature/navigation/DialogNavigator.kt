/*
 * Shows a simple alert as a navigation destination. showAlert stores both callbacks in
 * AlertDialogFragment's companion and navigates to alertDialog with the texts as arguments. The
 * fragment builds its AlertDialog from those arguments. The callbacks live in one shared slot, so
 * each showAlert replaces those of any earlier alert.
 */
package com.weldaza.fma.feature.navigation

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import com.weldaza.kaiafit.R

/** Opens dialogs as destinations of the current navigation graph. */
object DialogNavigator {
    /** An alert at the graph's `alertDialog` destination; its button, or cancelling it, runs the callback. */
    fun showAlert(
        navController: NavController,
        title: String?,
        message: String,
        positive: String,
        onPositiveClick: (() -> Unit)?,
        onNegativeClick: (() -> Unit)?,
    ) {
        // Set before navigating, so the pair is in place by the time the dialog can be clicked or
        // cancelled.
        AlertDialogFragment.callbacks = onPositiveClick to onNegativeClick
        navController.navigate(R.id.alertDialog, bundleOf("title" to title, "message" to message, "positive" to positive))
    }
}

class AlertDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = requireArguments().run {
        AlertDialog.Builder(requireContext()).setTitle(getString("title")).setMessage(getString("message"))
            .setPositiveButton(getString("positive")) { _, _ -> callbacks.first?.invoke() }.create()
    }

    /**
     * The negative callback runs on cancel, such as a back press. ?: Unit keeps the return type
     * Unit when no callback is set.
     */
    override fun onCancel(dialog: DialogInterface) = callbacks.second?.invoke() ?: Unit

    companion object {
        var callbacks: Pair<(() -> Unit)?, (() -> Unit)?> = null to null
    }
}
