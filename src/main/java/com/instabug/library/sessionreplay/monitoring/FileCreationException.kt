package com.instabug.library.sessionreplay.monitoring

/**
 * File creation exception is thrown when a file doesn't exists.
 */
class FileCreationException(fileName: String) : Exception("$fileName Doesn't exist.")
