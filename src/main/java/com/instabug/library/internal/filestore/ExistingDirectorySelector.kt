package com.instabug.library.internal.filestore

class ExistingDirectorySelector : SpanSelector {
    override fun invoke(input: SelectionContext): Directory? {
        // Null when there is no parent or the parent does not exist on disk.
        return input.parent?.takeIf { it.exists() }
    }
}
