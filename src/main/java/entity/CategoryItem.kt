package entity

/** A pricing category; [autopay] when one of its options renews automatically. */
data class CategoryItem(val id: Long, val name: String, val autopay: Boolean)
