/*
 * Updates the book screen from the tab list resource. On success it shows the tab bar and pager
 * and hides the empty view, then shows a no-tabs message, waits for location loading, or sets up
 * the tabs. On error it hands the error to the fragment.
 */
package com.weldaza.fma.feature.book

import android.view.View

import databinding.BookBinding

import com.weldaza.fma.core.functional.Resource

import model.BookTab

import logging.EventLogger

internal class ResultObserver(
    private val binding: BookBinding,
    private val fragment: BookFragment
) : (Resource<List<BookTab>>) -> Unit {

    override fun invoke(resource: Resource<List<BookTab>>) {
        // Any resource that is neither Success nor Error falls through both branches and leaves
        // the views unchanged.
        if (resource is Resource.Success) {
            EventLogger.log(
                BookFragment.LOG_CODE,
                "Fragment: Result.Success"
            )
            binding.tabLayout.visibility = View.VISIBLE
            binding.tabViewPager.visibility = View.VISIBLE
            binding.emptyViewContainer.root.visibility = View.GONE
            val tabs = resource.data
            if (tabs.isEmpty()) {
                // Only show the no-tabs message once loading has finished
                if (fragment.getLocationViewModel().loading.value != true) {
                    EventLogger.log(
                        BookFragment.LOG_CODE,
                        "Fragment: getTabs empty so showNoTabsMessage"
                    )
                    fragment.showNoTabsMessage()
                } else {
                    EventLogger.log(
                        BookFragment.LOG_CODE,
                        "Fragment: getTabs empty but still loading"
                    )
                }
            } else {
                EventLogger.log(
                    BookFragment.LOG_CODE,
                    "Fragment: getTabs loaded"
                )
                // Hide tab layout if there's only one tab
                binding.tabLayout.visibility =
                    if (tabs.size <= 1) View.GONE else View.VISIBLE
                binding.tabLayout.addOnTabSelectedListener(TabSelectedListener(fragment))
                // Tabs are set up after the listener is attached, so selection events raised
                // during setup also reach TabSelectedListener.
                fragment.setupTabs(tabs)
            }
        } else if (resource is Resource.Error) {
            EventLogger.log(
                BookFragment.LOG_CODE,
                "Fragment: Result.Error - ${resource.error}"
            )
            fragment.showError(resource.error)
        }
    }
}
