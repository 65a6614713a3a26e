/*
 * Picks the first child directory whose name equals the span ID, or null when none match.
 */
package com.instabug.library.internal.filestore

class MatchingIDSpanSelector(private val spanId: String) : SpanSelector {

    override fun invoke(input: SelectionContext): Directory? {
        return input.children.firstOrNull { directory -> directory.name == spanId }
    }
}
