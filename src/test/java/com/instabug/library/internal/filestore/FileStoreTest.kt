/*
 * Drives the file-store operations over a temporary "spans" directory. Each span is a child
 * Directory holding a data.json that an OperationScopeBuilder chain creates and then writes. A
 * JSON aggregator reads the files back across all children, and a selector deletes spans by id.
 * The anonymous SelectionContext lists its children from disk on each access, so spans created
 * during the test are seen.
 */
package com.instabug.library.internal.filestore

import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileStoreTest {

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun `span files are written, read back together and deleted by id`() {
        val spans = object : SelectionContext(temp.root, "spans") {
            // Each subdirectory becomes a Directory, and a null listing gives no children.
            override val children get() = listFiles()?.map { Directory(this, it.name) } ?: emptyList()
            override val parent: Directory? = null
        }
        val dataFile = FileSelector<Directory> { File(it, "data.json") }
        listOf("a", "b").forEach { id ->
            OperationScopeBuilder(CreateNewFile(dataFile))
                .continueWith(WriteJSONToFile(dataFile, JSONObject().put("id", id)))
                .buildAndExecute(Directory(spans, id))
        }

        val read = OperationScopeBuilder(ReadJSONFromFile(dataFile, JsonDataAggregator()))
            .onMultiSpans(AllChildrenSelector()).execute(spans)!!.last()!!
        assertEquals(setOf("a", "b"), (0 until read.length()).map { read.getJSONObject(it).getString("id") }.toSet())

        // Only the span whose id is listed is deleted, so "b" stays.
        OperationScopeBuilder(DeleteDirectoryOperation()).onMultiSpans(IdFilterSelector(listOf("a"))).execute(spans)
        assertEquals(listOf("b"), spans.list()!!.toList())
    }
}
