package com.instabug.commons.snapshot

import java.io.File

/**
 * Renames the file within its directory; null when the rename fails.
 */
fun File.rename(newName: String): File? = File(parentFile, newName).takeIf { renameTo(it) }
