/*
 * Selects the context's parent directory as is, which may be null.
 */
package com.instabug.library.internal.filestore

class ParentDirectorySelector : SpanSelector {
    override fun invoke(input: SelectionContext): Directory? {
        return input.parent
    }
}
