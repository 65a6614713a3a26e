package com.instabug.library.sessionreplay.monitoring

/**
 * Directory creation exception is thrown when a directory doesn't exists.
 */
class DirectoryCreationException(directoryName: String) : Exception("$directoryName Doesn't exist.")
