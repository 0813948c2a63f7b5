package com.weldaza.fma.feature.book

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.book.data.BookService
import kotlinx.coroutines.launch
import model.BookTab

/** The Book tabs from the server; loading is true while any request runs. */
class BookViewModel(private val service: BookService) : ViewModel() {
    private val tabsData = MutableLiveData<Resource<List<BookTab>>>()
    private val pageData = MutableLiveData<BookTab>()
    private val loadingData = MutableLiveData(false)
    /**
     * Counts requests in flight, so loading stays true until the last one ends.
     */
    private var running = 0

    val tabs: LiveData<Resource<List<BookTab>>> = tabsData
    /** A tab reloaded by [refreshTab], with its page's current entries. */
    val page: LiveData<BookTab> = pageData
    val loading: LiveData<Boolean> = loadingData

    /**
     * The tabs load as soon as the view model is created.
     */
    init {
        refresh()
    }

    fun refresh() = load { tabsData.value = SuspendComposeResult.compose { service.tabs() } }

    /** Reloads one tab's page; a failure is shown as the tabs' error. */
    fun refreshTab(id: String) = load {
        when (val result = SuspendComposeResult.compose { service.tab(id) }) {
            is Resource.Success -> pageData.value = result.data
            is Resource.Error -> tabsData.value = result
        }
    }

    private fun load(block: suspend () -> Unit) {
        // viewModelScope runs on the main thread, so running is only changed from one thread.
        viewModelScope.launch {
            running++
            loadingData.value = true
            block()
            // Example: with two requests running, the first to finish leaves running at 1 and
            // loading stays true.
            loadingData.value = --running > 0
        }
    }
}
