/*
 * File helpers that filter by existence and turn file-system exceptions into a false result plus
 * an error log under the core tag.
 */
package com.instabug.library.util.extenstions

import java.io.File
import java.io.InputStream
import java.io.OutputStream

fun <T : File> T.takeIfExists(): T? = takeIf { it.exists() }

fun <T : File> T.takeUnlessExists(): T? = takeUnless { it.exists() }

/**
 * A thrown exception is logged and gives false; a deletion that only partly succeeds also returns
 * false.
 */
fun File.deleteRecursivelyDefensive(): Boolean = runCatching { deleteRecursively() }.getOrLogFailure(false, "Couldn't delete $path")

fun File.deleteDefensive(): Boolean = runCatching { delete() }.getOrLogFailure(false, "Couldn't delete $path")

fun File.mkdirsDefensive(): Boolean = runCatching { mkdirs() }.getOrLogFailure(false, "Couldn't make $path")

fun File.mkdirDefensive(): Boolean = runCatching { mkdir() }.getOrLogFailure(false, "Couldn't make $path")

fun File.createNewFileDefensive(): Boolean = runCatching { createNewFile() }.getOrLogFailure(false, "Couldn't create $path")

/**
 * Copies the rest of the input into this stream and returns the byte count; neither stream is
 * closed.
 */
fun OutputStream.copyFrom(input: InputStream): Long = input.copyTo(this)

