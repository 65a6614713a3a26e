/*
 * Pick the store's targets: one span or a list of span directories from a context, a subdirectory,
 * or a file.
 */
package com.instabug.library.internal.filestore

fun interface SpanSelector {
    operator fun invoke(input: SelectionContext): Directory?
}

fun interface DirectoryListSelector {
    operator fun invoke(input: SelectionContext): List<Directory>
}

fun interface DirectorySelector {
    operator fun invoke(input: Directory): Directory?
}

fun interface FileSelector<in D : Directory> {
    operator fun invoke(input: D): java.io.File?
}
