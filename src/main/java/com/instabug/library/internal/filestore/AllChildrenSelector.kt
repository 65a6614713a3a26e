/*
 * Selects every child directory of the context, leaving out its parent.
 */
package com.instabug.library.internal.filestore

class AllChildrenSelector : DirectoryListSelector {
    override fun invoke(input: SelectionContext) = input.children
}
