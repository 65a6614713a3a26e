package com.instabug.library.internal.filestore

class AllChildrenSelector : DirectoryListSelector {
    /**
     * Children are returned as-is, with no existence check or filtering.
     */
    override fun invoke(input: SelectionContext) = input.children
}
