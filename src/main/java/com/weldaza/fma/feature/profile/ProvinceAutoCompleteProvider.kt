/*
 * Builds the state or province dropdown adapter on demand. It stores its arguments and, on each
 * invoke, returns a new AutoCompleteAdapter of Province from them plus the fragment's layout
 * inflater.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import model.Province
import similarity.SimilarityMatcher

class ProvinceAutoCompleteProvider(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: MutableList<Province>,
    private val filterSimilarityMatcher: SimilarityMatcher,
    private val filterSimilarityThreshold: Double,
    private val afterValidationAutoFix: (Province?) -> Unit
) : () -> AutoCompleteAdapter<Province> {
    /**
     * fragment.layoutInflater is read at call time, so call this while the fragment can supply
     * one. Each call returns a separate adapter over the stored items list.
     */
    override fun invoke(): AutoCompleteAdapter<Province> {
        return AutoCompleteAdapter(
            inflater = fragment.layoutInflater,
            resource = resource,
            textViewResourceId = textViewResourceId,
            items = items,
            filterSimilarityMatcher = filterSimilarityMatcher,
            filterSimilarityThreshold = filterSimilarityThreshold,
            afterValidationAutoFix = afterValidationAutoFix
        )
    }
}
