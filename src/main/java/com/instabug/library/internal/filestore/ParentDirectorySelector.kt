package com.instabug.library.internal.filestore

class ParentDirectorySelector : SpanSelector {
    override fun invoke(input: SelectionContext): Directory? {
        // Returns the parent whether or not it exists.
        return input.parent
    }
}
