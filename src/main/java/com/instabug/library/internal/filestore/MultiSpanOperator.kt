/*
 * Builds a fresh MultiSpanFileOperation for each operate call; a null parent yields null without
 * selecting or running anything.
 */
package com.instabug.library.internal.filestore

internal class MultiSpanOperator<Out>(
    private val spansSelector: DirectoryListSelector,
    private val operation: FileOperation<Directory, Out>
) {
    fun createOperation() = MultiSpanFileOperation(spansSelector, operation)

    fun operate(parent: SelectionContext?) = parent?.let { createOperation()(it) }
}
