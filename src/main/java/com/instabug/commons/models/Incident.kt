/*
 * Each incident has a type and metadata. IncidentMetadata.create() gives a new metadata whose id
 * is a fresh random UUID string.
 */
package com.instabug.commons.models

import java.util.UUID

interface Incident {
    val metadata: IncidentMetadata
    val type: Type

    enum class Type { ANR, BG_ANR, FatalHang, FatalCrash, NonFatalCrash, NDKCrash, Termination }
}

class IncidentMetadata(val uuid: String?) {
    companion object {
        @JvmStatic
        fun create(): IncidentMetadata = IncidentMetadata(UUID.randomUUID().toString())
    }
}
