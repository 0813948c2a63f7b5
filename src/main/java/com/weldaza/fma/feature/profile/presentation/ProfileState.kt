/*
 * Models each state of the edit-profile screen and derives from it what every part of the view
 * shows. Refreshing, Loaded and Saving carry a form and expose its header, fields and call
 * location. The other states carry none, so for them the form-derived queries return null or
 * false. Error also keeps its cause and the title and message to show.
 */
package com.weldaza.fma.feature.profile.presentation

import android.graphics.Color

/**
 * The edit-profile screen. With a form the save item shows, enabled when Loaded; the loading
 * overlay covers Loading and Saving.
 */
sealed class ProfileState(private val form: Form? = null) {
    object Idle : ProfileState()
    object Loading : ProfileState()
    class Refreshing(form: Form) : ProfileState(form)
    /**
     * Loaded is the only state whose menu is enabled.
     */
    class Loaded(form: Form) : ProfileState(form)
    class Saving(form: Form) : ProfileState(form)
    /**
     * Like Error, LoggedOut shows the empty layout and no form.
     */
    object LoggedOut : ProfileState()
    class Error(private val cause: Throwable, private val title: String, private val message: String) : ProfileState() {
        fun cause() = cause
        fun title() = title
        fun message() = message
    }

    class Form(val header: Header, val fields: Fields, val callLocation: CallLocationState?)

    class Menu(private val visible: Boolean, private val enabled: Boolean) {
        fun visible() = visible
        fun enabled() = enabled
    }

    class Header(private val firstName: String, private val lastName: String, private val email: String, private val avatarUrl: String?) {
        /**
         * Takes the first letter of each name and uppercases it, so "ana" and "lopez" give "AL".
         * An empty name adds nothing, so two empty names give an empty string.
         */
        fun initials() = "${firstName.take(1)}${lastName.take(1)}".uppercase()
        fun avatarUrl() = avatarUrl
        /**
         * trim drops the joining space when either name is empty, so "" and "Lopez" give "Lopez".
         */
        fun nameText(): CharSequence = "$firstName $lastName".trim()
        fun nameColor() = Color.BLACK
        fun emailVisible() = email.isNotBlank()
        fun emailText(): CharSequence = email
    }

    /** A field: shown, editable, its text (a checked checkbox: "true") and error. */
    class Field(private val visible: Boolean, private val enabled: Boolean, private val text: String, private val error: String?) {
        fun visible() = visible
        fun enabled() = enabled
        fun text() = text
        fun error() = error
        /**
         * String.toBoolean is true only for "true", ignoring case; any other text, empty included,
         * reads as unchecked.
         */
        fun checked() = text.toBoolean()
    }

    /** The form's fields by key; a section header shows when any of its fields does. */
    class Fields(private val fields: Map<String, Field>) {
        /**
         * getValue throws NoSuchElementException for an absent key, so the map must hold every key
         * the accessors below ask for.
         */
        private fun field(key: String) = fields.getValue(key)
        fun country() = field("country")
        fun state() = field("state")
        fun gender() = field("gender")
        fun referredBy() = field("referredBy")
        fun emailOptIn() = field("emailOptIn")
        fun liabilityWaiver() = field("liabilityWaiver")
        fun cellPhone() = field("cellPhone")
        fun workPhone() = field("workPhone")
        fun homePhone() = field("homePhone")
        fun city() = field("city")
        fun streetAddress() = field("streetAddress")
        fun postalCode() = field("postalCode")
        fun emergencyContactEmail() = field("emergencyContactEmail")
        fun emergencyContactName() = field("emergencyContactName")
        fun emergencyContactPhone() = field("emergencyContactPhone")
        fun emergencyContactRelationship() = field("emergencyContactRelationship")
        fun middleName() = field("middleName")
        fun birthday() = field("birthday")
        /**
         * Matches on the key prefix across the whole map, so any visible emergencyContact field
         * shows the section, including one with no accessor.
         */
        fun emergencyContactInfoVisible() = fields.any { it.key.startsWith("emergencyContact") && it.value.visible() }
        /**
         * Goes through field, so all three keys must be present even when they are hidden.
         */
        fun additionalInfoVisible() = listOf("birthday", "gender", "referredBy").any { field(it).visible() }
    }

    fun form() = form
    /**
     * Refreshing and Loaded keep the form on screen without the overlay.
     */
    fun loadingOverlayVisible() = this is Loading || this is Saving
    fun scrollViewVisible() = form != null
    fun emptyLayoutVisible() = this is Error || this is LoggedOut
    /**
     * The menu shows whenever a form exists but is enabled only in Loaded, so it shows disabled
     * during Refreshing and Saving.
     */
    fun menu() = Menu(form != null, this is Loaded)
    fun formFieldsVisible() = form != null
    fun userAccountVisible() = form != null
    fun callLocationVisible() = form?.callLocation != null
    fun callLocation() = form?.callLocation
    fun header() = form?.header
    fun fields() = form?.fields
}
