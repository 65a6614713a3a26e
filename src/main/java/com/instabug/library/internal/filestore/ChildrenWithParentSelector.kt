package com.instabug.library.internal.filestore

class ChildrenWithParentSelector : DirectoryListSelector {
    override fun invoke(input: SelectionContext): MutableList<Directory> {
        val directories = mutableListOf<Directory>().apply {
            // Children come first and the parent, when present, is added last.
            addAll(input.children)
            input.parent?.let(::add)
        }
        return directories
    }
}
