package model

import entity.WapLocation

/** A row of the location picker: the location, its distance label and whether it is selected. */
class LocationListItem(val location: WapLocation, val distance: String, private var selected: Boolean) {
    /**
     * Selection is mutable so a row can change without being rebuilt.
     */
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
