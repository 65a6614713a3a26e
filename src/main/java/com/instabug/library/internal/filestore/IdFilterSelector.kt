/*
 * Keeps the child directories whose names appear in the given ID list, in the children's original
 * order.
 */
package com.instabug.library.internal.filestore

class IdFilterSelector(private val idsList: List<String>) : DirectoryListSelector {
    override fun invoke(input: SelectionContext): MutableList<Directory> {
        val selected = mutableListOf<Directory>()
        for (directory in input.children) {
            // Each child is added at most once, even when its name appears several times in the
            // list.
            if (directory.name in idsList) {
                selected.add(directory)
            }
        }
        return selected
    }
}
