/*
 * Shows a purchase-success alert whose title and message travel in the fragment arguments, which
 * the fragment framework restores when it recreates the dialog. newInstance formats the message
 * from the product name and the user's first name. As a side effect, newInstance also dismisses
 * any dialog already registered under the tag; the caller must still show the fragment it returns.
 */
package com.weldaza.fma.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.weldaza.kaiafit.R

class PurchaseSuccessDialog : DialogFragment() {
    /**
     * A missing or null title argument falls back to the default title string. The OK button has
     * no listener, so it only closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(requireArguments().getString("title") ?: getString(R.string.purchase_success_title))
        .setMessage(requireArguments().getString("message"))
        .setPositiveButton(android.R.string.ok, null)
        .create()

    companion object {
        /** One still shown under [tag] in [fm] is dismissed first; a null [title] is the default. */
        fun newInstance(context: Context, fm: FragmentManager, tag: String, title: String? = null, productName: String?, userFirstName: String?) =
            PurchaseSuccessDialog().also {
                (fm.findFragmentByTag(tag) as? DialogFragment)?.dismiss()
                it.arguments = bundleOf("title" to title, "message" to context.getString(R.string.purchase_success_message, productName, userFirstName))
            }
    }
}
