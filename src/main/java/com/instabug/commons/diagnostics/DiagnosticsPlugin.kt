package com.instabug.commons.diagnostics

import com.instabug.commons.PluginDelegate

/**
 * The diagnostics plugin; its feature is not part of this build.
 */
class DiagnosticsPlugin : PluginDelegate
