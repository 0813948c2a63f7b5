package model

/** A state or province of a country; the profile stores its code. */
data class Province(val code: String, val name: String) {
    /**
     * List widgets that call toString show the name, not the code.
     */
    override fun toString() = name
}
