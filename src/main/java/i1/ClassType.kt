package i1

sealed class ClassType {
    object InPerson : ClassType()
    /** A live-streamed class. */
    object Video : ClassType()
}
