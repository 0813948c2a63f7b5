/*
 * Shows the binding's loading indicator while loading is true, and otherwise sets it to GONE so it
 * takes no layout space.
 */
package com.weldaza.fma.feature.book

import android.view.View

import databinding.BookBinding

internal class LoadingIndicatorObserver(private val binding: BookBinding) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        binding.loadingIndicator.visibility =
            if (loading) View.VISIBLE else View.GONE
    }
}
