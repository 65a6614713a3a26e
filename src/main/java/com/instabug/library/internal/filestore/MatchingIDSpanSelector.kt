package com.instabug.library.internal.filestore

class MatchingIDSpanSelector(private val spanId: String) : SpanSelector {

    override fun invoke(input: SelectionContext): Directory? {
        // Only the first child whose name matches exactly is returned.
        return input.children.firstOrNull { directory -> directory.name == spanId }
    }
}
