package com.instabug.terminations

import com.instabug.commons.PluginDelegate

/**
 * The terminations detector's plugin; its feature is not part of this build.
 */
class TerminationsPlugin : PluginDelegate
