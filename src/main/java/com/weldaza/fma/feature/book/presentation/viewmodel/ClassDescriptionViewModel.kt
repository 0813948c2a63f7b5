package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.core.text.parseAsHtml
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import entity.ClassEntity

class ClassDescriptionViewModel : ViewModel() {
    private val classEntity = MutableLiveData<ClassEntity>()

    // Entities are decoded before the one parse, so markup stored escaped, such as "&lt;b&gt;",
    // renders as real formatting, and markup stored as is keeps its styling and breaks.
    val prerequisiteNotes: LiveData<CharSequence> = classEntity.map {
        it.prerequisiteNotes.decodeEntities().parseAsHtml()
    }

    val description: LiveData<CharSequence> = classEntity.map {
        it.description.decodeEntities().parseAsHtml()
    }
    val shouldShowDescription: LiveData<Boolean> = classEntity.map {
        it.description.isNotBlank()
    }
    val shouldShowPrereqNotes: LiveData<Boolean> = classEntity.map {
        it.prerequisiteNotes.isNotBlank()
    }
    /**
     * Same stream as shouldShowPrereqNotes, exposed under a second name.
     */
    val prereqNotesVisible: LiveData<Boolean> = shouldShowPrereqNotes
    /**
     * The label is needed only to separate the description from prerequisite notes shown above it,
     * so both must be non-blank.
     */
    val shouldShowDescriptionLabel: LiveData<Boolean> = classEntity.map {
        it.prerequisiteNotes.isNotBlank() && it.description.isNotBlank()
    }

    fun setClassEntity(classEntity: ClassEntity) {
        // Posted, so the derived values update on the main thread even when called from a
        // background thread.
        this.classEntity.postValue(classEntity)
    }

    private fun String.decodeEntities() = replace(Regex("&#?\\w+;")) { it.value.parseAsHtml().toString() }
}
