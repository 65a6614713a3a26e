/*
 * Exposes a node's child directories and its parent directory, which may be null.
 */
package com.instabug.library.internal.filestore

interface SpanParent {
    val children: List<Directory>
    val parent: Directory?
}
