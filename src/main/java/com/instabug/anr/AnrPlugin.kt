package com.instabug.anr

import com.instabug.commons.PluginDelegate

/**
 * The ANR detector's plugin; its feature is not part of this build.
 */
class AnrPlugin : PluginDelegate
