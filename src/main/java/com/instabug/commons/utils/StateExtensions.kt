package com.instabug.commons.utils

import com.instabug.crash.di.CrashServiceLocator
import com.instabug.library.Instabug
import com.instabug.library.SpansCacheDirectory
import com.instabug.library.model.State
import org.json.JSONArray
import java.io.File

private const val REPRO_STEPS_KEY = "visual_user_steps"

/**
 * Puts back the SDK's current data that a serialized snapshot does not keep (its state items).
 */
fun State?.modifyWithHubData() {
    this ?: return
    // Items already in the snapshot win; only keys it lacks are added from the current state.
    val keys = earlyStateItems.map { it.key }.toSet()
    State.Builder(Instabug.getApplicationContext()).buildEarlyState().earlyStateItems
        .filter { it.key !in keys }
        .forEach(earlyStateItems::add)
}

/**
 * Drops the repro steps unless they are enabled for crashes, and keeps at most [limit] of them.
 */
fun State?.dropReproStepsIfNeeded(limit: Int) {
    this ?: return
    val steps = earlyStateItems.firstOrNull { it.key == REPRO_STEPS_KEY } ?: return
    // Removed first, so the state keeps no steps when the value is not an array or steps are
    // disabled.
    earlyStateItems.remove(steps)
    val stepsArray = steps.value as? JSONArray ?: return
    if (!CrashServiceLocator.getReproConfigurations().isReproStepsEnabled) return
    val kept = JSONArray()
    // Keeps the newest limit steps: 10 steps with limit 3 keep indices 7 to 9.
    for (i in maxOf(0, stepsArray.length() - limit) until stepsArray.length()) kept.put(stepsArray.get(i))
    earlyStateItems.add(State.StateItem(REPRO_STEPS_KEY, kept))
}

/**
 * The repro screenshots of the state's session, when enabled for crashes, keeping the newest [limit].
 */
fun State.getScreenshotsDir(dir: SpansCacheDirectory, limit: Int): File? {
    if (!CrashServiceLocator.getReproConfigurations().isReproScreenshotsEnabled) return null
    val screenshotsDir = sessionId?.let(dir::getSpanDirectory)?.takeIf { it.exists() } ?: return null
    // A null listing deletes nothing, and the directory is still returned.
    screenshotsDir.listFiles()?.sortedByDescending { it.lastModified() }?.drop(limit)?.forEach { it.delete() }
    return screenshotsDir
}
