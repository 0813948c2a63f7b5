package model

/** One tab of the Book screen: its name and the entries its page lists. */
data class BookTab(val id: String, val name: String, val entries: List<String>)
