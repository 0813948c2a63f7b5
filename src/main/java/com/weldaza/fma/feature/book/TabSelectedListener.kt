/*
 * Forwards tab selections to the fragment, which logs the selection and then refreshes the tab
 * content. Unselect and reselect events are ignored, so tapping the current tab does not refresh
 * it.
 */
package com.weldaza.fma.feature.book

import com.google.android.material.tabs.TabLayout

class TabSelectedListener(private val fragment: BookFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        fragment.logTabSelected()
        fragment.refreshTabContent()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
    override fun onTabReselected(tab: TabLayout.Tab?) = Unit
}
