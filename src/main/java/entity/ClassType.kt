package entity

/**
 * Sealed, so a when over it must cover both kinds.
 */
sealed class ClassType {
    object InPerson : ClassType()
    /** A live-streamed class. */
    object Video : ClassType()
}
