package app.events

/**
 * How a stored event is kept: newest per key, or always.
 */
sealed interface EventMeta {
    /** An event of which only the newest per key is kept. */
    data class Tracked(val key: String, val timestamp: Long) : EventMeta

    /** An event that is always kept. */
    data object Untracked : EventMeta
}
