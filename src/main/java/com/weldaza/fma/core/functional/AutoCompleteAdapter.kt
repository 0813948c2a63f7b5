package com.weldaza.fma.core.functional

import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter
import similarity.SimilarityMatcher

/**
 * Dropdown adapter over a shared list: typing keeps the items more similar to the text than the
 * threshold, best first. As the view's validator it replaces text that names no item with the
 * most similar item (or clears it) and reports that item to [afterValidationAutoFix].
 */
class AutoCompleteAdapter<T>(
    inflater: LayoutInflater,
    resource: Int,
    textViewResourceId: Int,
    private val items: MutableList<T>,
    private val filterSimilarityMatcher: SimilarityMatcher,
    private val filterSimilarityThreshold: Double,
    private val afterValidationAutoFix: (T?) -> Unit,
) : ArrayAdapter<AutoCompleteAdapter.Item<T>>(
    inflater.context, resource, textViewResourceId, items.mapTo(ArrayList()) { Item(it) }
), AutoCompleteTextView.Validator {

    // Wraps each value so the list shows its toString; value() hands the original back.
    class Item<T>(private val value: T) {
        fun value(): T = value
        override fun toString() = value.toString()
    }

    // Blank text lists every item in order; otherwise only scores strictly above the threshold
    // remain, best first. For example, with a threshold of 0.5 a score of 0.5 is dropped.
    private fun matches(text: CharSequence?): List<Item<T>> =
        if (text.isNullOrBlank()) items.map { Item(it) } else items
            .map { it to filterSimilarityMatcher.similarity(text.toString(), it.toString()) }
            .filter { it.second > filterSimilarityThreshold }
            .sortedByDescending { it.second }
            .map { Item(it.first) }

    // performFiltering runs on a worker thread, and publishResults swaps the shown list on the
    // main thread.
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { values = matches(constraint).also { count = it.size } }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            clear()
            addAll(results.values as List<Item<T>>)
        }
    }

    // Only an exact, case-sensitive match to an item's text is valid, counting items the last
    // query filtered out.
    override fun isValid(text: CharSequence?) = items.any { it.toString() == text.toString() }

    // Blank text picks the first item; text that nothing passes becomes empty. The callback gets
    // the pick or null either way.
    override fun fixText(invalidText: CharSequence?): CharSequence {
        val fixed = matches(invalidText).firstOrNull()?.value()
        afterValidationAutoFix(fixed)
        return fixed?.toString().orEmpty()
    }
}
