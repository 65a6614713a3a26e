package com.instabug.library.networkv2.execptions

/**
 * Wraps an exception in a Runtime exception
 *
 * @property throwable to be wrapped
 * @property message of the exception
 */
class WrappedRuntimeException(
    throwable: Throwable,
    message: String?
) : RuntimeException(message, throwable)
