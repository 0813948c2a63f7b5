package loadstate

/** The state of a load that has no data of its own to show. */
sealed class LoadState {
    /**
     * Loading and Loaded are singletons; Failure compares by its error.
     */
    object Loading : LoadState()
    object Loaded : LoadState()
    data class Failure(val error: Throwable) : LoadState()
}
