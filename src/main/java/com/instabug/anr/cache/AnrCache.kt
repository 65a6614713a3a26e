package com.instabug.anr.cache

import com.instabug.anr.model.AnrIncident
import com.instabug.library.Instabug
import java.io.File

/**
 * Keeps ANR incidents for a later sync, one JSON file per incident.
 */
object AnrCache {
    @JvmStatic
    fun add(incident: AnrIncident) {
        // Without an application context, nothing is written and the incident is lost.
        val context = Instabug.getApplicationContext() ?: return
        val dir = File(context.filesDir, "instabug/anrs").apply { mkdirs() }
        // The file is named by the uuid, so adding the same incident again overwrites it.
        File(dir, "${incident.metadata.uuid}.json").writeText(incident.toJson().toString())
    }
}
