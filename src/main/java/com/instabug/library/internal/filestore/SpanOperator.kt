/*
 * Builds a new SpanFileOperation for each operate call, and returns null without running it when
 * the parent is null.
 */
package com.instabug.library.internal.filestore

internal class SpanOperator<Out>(
    private val spanSelector: SpanSelector,
    private val operation: FileOperation<Directory, Out>
) {
    fun createOperation() = SpanFileOperation(spanSelector, operation)

    fun operate(parent: SelectionContext?) = parent?.let { createOperation()(it) }
}
