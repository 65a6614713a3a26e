package com.instabug.apm.configuration.cp

/** Told the APM features' availability each time it changes. */
fun interface FeaturesChangeListener {
    /**
     * A fun interface, so callers in Java and Kotlin can pass a lambda.
     */
    fun invoke(featuresAvailability: APMFeaturesAvailability)
}

/** Told whether one feature is available. */
fun interface FeatureAvailabilityCallback {
    fun invoke(isAvailable: Boolean)
}
