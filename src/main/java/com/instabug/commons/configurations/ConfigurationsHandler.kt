/*
 * Declares parsing a configuration string, which may be null, and resetting it.
 */
package com.instabug.commons.configurations

interface ConfigurationsHandler {
    fun parseConfig(config: String?)

    fun reset()
}
