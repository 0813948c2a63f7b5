/*
 * Fragment that shows book tabs in a ViewPager2 with a TabLayout. It observes the book view model
 * for tabs, loading and single-page updates, and calls refresh when the shared user selection
 * changes. setupTabs rebuilds the pager and the tab row, while update swaps one page in place by
 * tab id. View references are cleared in onDestroyView, so methods that touch the view return
 * early once it is gone.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.kaiafit.R
import databinding.BookBinding
import logging.EventLogger
import model.BookTab

/** The Book tab: the studio's tabs, one page each, for the selected family member. */
class BookFragment : Fragment() {
    /**
     * Created lazily on first use; the book view model gets a fragment scope and the user view
     * model an activity scope.
     */
    private val bookViewModel by lazy {
        BookViewModelProvider(this, null, FragmentViewModelStoreScope(this), null)() as BookViewModel
    }
    private val userViewModel by lazy {
        UserViewModelProvider(this, null, ActivityViewModelStoreScope(this), null)() as UserViewModel
    }
    private val quickPickerViewModel by lazy {
        LocationQuickPickerViewModelProvider(this, null, ActivityViewModelStoreScopeProvider(this), null)()
            as LocationQuickPickerViewModel
    }
    private var binding: BookBinding? = null
    private var mediator: TabLayoutMediator? = null
    /**
     * The adapter lives as long as the fragment rather than its view, so it keeps its tabs when
     * the view is recreated.
     */
    private val pages = PagesAdapter()

    fun getLocationViewModel() = quickPickerViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BookBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onCreateView sets the binding before this runs.
        val binding = binding!!
        binding.tabViewPager.adapter = pages
        bookViewModel.tabs.observe(viewLifecycleOwner, ResultObserver(binding, this))
        bookViewModel.loading.observe(viewLifecycleOwner, LoadingIndicatorObserver(binding))
        bookViewModel.page.observe(viewLifecycleOwner) { pages.update(it) }
        // A change of selected family member calls refresh on the book view model.
        userViewModel.selectedUserChanges.observe(viewLifecycleOwner) { bookViewModel.refresh() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mediator = null
        binding = null
    }

    fun showNoTabsMessage() = showMessage(getString(R.string.book_no_tabs))

    fun showError(throwable: Throwable) =
        showMessage(getString(R.string.book_tabs_error, throwable.message.orEmpty()))

    /** Rebuilds the tab row and pages; the first tab is selected, which loads its page. */
    fun setupTabs(tabs: List<BookTab>) {
        val binding = binding ?: return
        pages.tabs = tabs.toMutableList()
        pages.notifyDataSetChanged()
        // Detaching the previous mediator stops it from driving the tab row before the new one
        // attaches.
        mediator?.detach()
        // autoRefresh is false, so later adapter changes such as update do not rebuild the tab
        // row; tab names come from the list passed here.
        mediator = TabLayoutMediator(binding.tabLayout, binding.tabViewPager, false) { tab, position ->
            tab.text = tabs[position].name
        }.also { it.attach() }
    }

    fun logTabSelected() {
        EventLogger.log(LOG_CODE, "Fragment: tab selected - ${selectedTab()?.name}")
    }

    fun refreshTabContent() {
        // Does nothing when no tab is selected or the view is gone.
        selectedTab()?.let { bookViewModel.refreshTab(it.id) }
    }

    /**
     * selectedTabPosition is -1 when nothing is selected, and getOrNull turns that into null.
     */
    private fun selectedTab() = binding?.let { pages.tabs.getOrNull(it.tabLayout.selectedTabPosition) }

    private fun showMessage(message: String) {
        val binding = binding ?: return
        binding.tabLayout.visibility = View.GONE
        binding.tabViewPager.visibility = View.GONE
        binding.emptyViewContainer.root.visibility = View.VISIBLE
        binding.emptyViewContainer.emptyMessage.text = message
    }

    /** A page per tab: its name, then its entries as plain rows. */
    private class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var tabs = mutableListOf<BookTab>()

        /**
         * Replaces the tab with the same id. For example, with tabs of ids 3 and 7, an update for
         * id 7 redraws position 1, while an unknown id is ignored.
         */
        fun update(tab: BookTab) {
            val position = tabs.indexOfFirst { it.id == tab.id }
            if (position < 0) return
            tabs[position] = tab
            notifyItemChanged(position)
        }

        override fun getItemCount() = tabs.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = LinearLayout(parent.context)
            page.orientation = LinearLayout.VERTICAL
            // ViewPager2 requires pages that fill it, so both dimensions are MATCH_PARENT.
            page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page = holder.itemView as LinearLayout
            // Holders are recycled, so old rows are cleared before this tab's rows are added.
            page.removeAllViews()
            val tab = tabs[position]
            (listOf(tab.name) + tab.entries).forEachIndexed { row, text ->
                page.addView(TextView(page.context).apply {
                    this.text = text
                    setPadding(48, 24, 48, 24)
                    // Row 0 is the tab name, styled as a headline.
                    if (row == 0) TextViewCompat.setTextAppearance(this, R.style.TextAppearance_MaterialComponents_Headline6)
                })
            }
        }
    }

    companion object {
        internal const val LOG_CODE = "1182567"
    }
}
