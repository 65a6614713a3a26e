package com.instabug.library.internal.filestore

/**
 * Builds a file operation and runs it on a directory, on a span of a [SelectionContext] or on
 * several of its spans.
 */
class OperationScopeBuilder<In, Out>(private val operation: FileOperation<In, Out>) {

    /**
     * Wraps both operations in a new builder; this builder is unchanged.
     */
    fun <NewOut> continueWith(next: FileOperation<In, NewOut>) =
        OperationScopeBuilder(ChainedFileOperation(operation, next))

    /**
     * Runs directly on input, with no span selection.
     */
    fun buildAndExecute(input: In): Out = operation(input)

    /**
     * Unchecked: onSpan and onMultiSpans hold only when In is a Directory type; otherwise a
     * ClassCastException comes at run time.
     */
    @Suppress("UNCHECKED_CAST")
    private val directoryOperation get() = operation as FileOperation<Directory, Out>

    fun onSpan(spanSelector: SpanSelector) = SpanScope(SpanOperator(spanSelector, directoryOperation))

    fun onMultiSpans(spansSelector: DirectoryListSelector) =
        MultiSpansScope(MultiSpanOperator(spansSelector, directoryOperation))

    class SpanScope<Out> internal constructor(private val operator: SpanOperator<Out>) {
        fun execute(parent: SelectionContext?): Out? = operator.operate(parent)
    }

    class MultiSpansScope<Out> internal constructor(private val operator: MultiSpanOperator<Out>) {
        fun execute(parent: SelectionContext?): List<Out>? = operator.operate(parent)
    }
}
