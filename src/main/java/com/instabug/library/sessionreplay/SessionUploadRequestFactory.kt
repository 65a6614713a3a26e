/*
 * Builds a POST request that uploads one span's file to an endpoint whose session placeholder is
 * filled from the app token and session metadata. It returns null when the file's path or name
 * can't be derived.
 */
package com.instabug.library.sessionreplay

import android.net.Uri
import android.webkit.MimeTypeMap
import com.instabug.library.networkv2.request.FileToUpload
import com.instabug.library.networkv2.request.Request
import com.instabug.library.settings.SettingsManager
import java.io.File

internal object SessionUploadRequestFactory {
    fun buildUploadRequest(
        composite: Pair<SRSessionMetadata, SpanDirectory>,
        fileGetter: (SpanDirectory) -> File,
        endpoint: String,
    ): Request? {
        val (metadata, directory) = composite

        // Example: app token T, start time 1000 and partial id 2 give T-1000-2.
        val sessionId = SettingsManager.getInstance().appToken +
            "-" +
            metadata.startTime +
            "-" +
            metadata.partialId

        // Every occurrence of the placeholder is replaced, so /s/:session_id/f becomes
        // /s/T-1000-2/f.
        val url = Regex(":session_id")
            .replace(endpoint, sessionId)

        // Any exception while getting or parsing the file path yields a null pair, which is
        // handled below.
        val (path, fileName) = runCatching {
            val uri = Uri.parse(fileGetter(directory).absolutePath)
            uri.path to uri.lastPathSegment
        }.getOrDefault(null to null)

        if (path == null || fileName == null) {
            return null
        }
        // An unknown extension or MIME type ends up as an empty MIME type string.
        val extension = MimeTypeMap.getFileExtensionFromUrl(fileName)
        val mimeType = if (extension != null) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } else {
            ""
        }
        return Request.Builder()
            .method("POST")
            .url(url)
            .type(2)
            .fileToUpload(
                FileToUpload(
                    "file",
                    fileName,
                    path,
                    mimeType ?: "",
                ),
            )
            .build()
    }
}
