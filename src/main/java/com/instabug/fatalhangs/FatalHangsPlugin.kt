package com.instabug.fatalhangs

import com.instabug.commons.PluginDelegate

/**
 * The fatal-hangs detector's plugin; its feature is not part of this build.
 */
class FatalHangsPlugin : PluginDelegate
