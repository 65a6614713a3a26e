/*
 * Selects the context's parent directory only when it exists, otherwise null.
 */
package com.instabug.library.internal.filestore

class ExistingDirectorySelector : SpanSelector {
    override fun invoke(input: SelectionContext): Directory? {
        return input.parent?.takeIf { it.exists() }
    }
}
