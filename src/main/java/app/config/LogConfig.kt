package app.config

object LogConfig {
    // Off until the plugin's "show log" call from Dart switches it on.
    @Volatile
    private var enabled = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
