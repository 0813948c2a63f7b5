package model

/** A gender the studio offers; the profile stores its id. */
data class Gender(val id: String, val name: String) {
    /**
     * List widgets that call toString show the name, not the id.
     */
    override fun toString() = name
}
