package com.instabug.library.util

import android.net.Uri
import com.instabug.library.Feature
import com.instabug.library.Instabug
import com.instabug.library.core.InstabugCore
import com.instabug.library.model.ConsoleLog
import com.instabug.library.model.Report
import com.instabug.library.model.State

fun State.updateFromReport(report: Report) {
    updateStateMetadataFromReport(report)
    updateStateLogsAndAttachmentsFromReport(report)
}

fun State.updateStateLogsAndAttachmentsFromReport(report: Report) {
    appendConsoleLogs(report.consoleLog)
    appendUserData(report.userData)
    updateAttachments(report.fileAttachments)
}

fun State.updateStateMetadataFromReport(report: Report) {
    appendTags(report.tags)
    appendUserAttributes(report.userAttributes)
}

private fun State.appendConsoleLogs(consoleLogs: List<ConsoleLog>) {
    appendConsoleLogs(consoleLogs.map { it.toJson() })
}

private fun State.appendTags(tags: List<String>) {
    val joinedTags = tags.joinToString(", ")
    // Existing non-blank tags keep their order and get the new ones appended, e.g. "a" plus ["b",
    // "c"] becomes "a, b, c", and an empty list leaves them as they are; blank or null existing
    // tags are replaced.
    this.tags = this.tags?.takeIf { it.isNotBlank() }
        ?.let { existingTags -> if (tags.isEmpty()) existingTags else "$existingTags, $joinedTags" } ?: joinedTags
}

private fun State.appendUserData(userData: String?) {
    userData?.takeIf { InstabugCore.getFeatureState("USER_DATA") == Feature.State.ENABLED }?.let {
        this.userData = it
    }
}

/**
 * Attachments go to the global Instabug registry, not to this State.
 */
private fun updateAttachments(fileAttachments: Map<Uri, String>) {
    fileAttachments.forEach { (uri, fileType) -> Instabug.addFileAttachment(uri, fileType) }
}

private fun State.appendUserAttributes(userAttributes: HashMap<String, String>) {
    this.userAttributes = ReportHelper.getUserAppendedAttributes(userAttributes)
}
