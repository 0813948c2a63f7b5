package com.weldaza.fma.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.weldaza.kaiafit.R

/** Tells the client what was bought and for whom. */
class PurchaseSuccessDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(TITLE) ?: getString(R.string.purchase_success_title))
            .setMessage(requireArguments().getString(MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"

        /** A new dialog; one still shown under [tag] in [fm] is dismissed first. A null title is the default. */
        fun newInstance(
            context: Context,
            fm: FragmentManager,
            tag: String,
            title: String? = null,
            productName: String?,
            userFirstName: String?,
        ): PurchaseSuccessDialog {
            (fm.findFragmentByTag(tag) as? DialogFragment)?.dismiss()
            return PurchaseSuccessDialog().apply {
                arguments = bundleOf(
                    TITLE to title,
                    MESSAGE to context.getString(R.string.purchase_success_message, productName, userFirstName),
                )
            }
        }
    }
}
