/*
 * Picks the least recently modified child once the children outnumber the threshold.
 */
package com.instabug.library.internal.filestore

class OldestDirectorySelector(private val sizeThreshold: Int) : SpanSelector {
    override fun invoke(input: SelectionContext): Directory? {
        val children = input.children
        // With threshold 3, four children yield the oldest one, while three yield null.
        return takeIf { children.size > sizeThreshold }
            ?.let { children.minByOrNull(Directory::lastModified) }
    }
}
