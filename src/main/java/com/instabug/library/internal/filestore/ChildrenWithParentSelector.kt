/*
 * Builds a fresh list of the context's children followed by its parent, when the parent is
 * non-null.
 */
package com.instabug.library.internal.filestore

class ChildrenWithParentSelector : DirectoryListSelector {
    override fun invoke(input: SelectionContext): MutableList<Directory> {
        return mutableListOf<Directory>().apply {
            addAll(input.children)
            input.parent?.let(::add)
        }
    }
}
