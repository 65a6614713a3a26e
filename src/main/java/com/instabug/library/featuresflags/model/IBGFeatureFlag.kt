package com.instabug.library.featuresflags.model

/**
 * A feature flag: a key with an optional value (a variant).
 */
data class IBGFeatureFlag(val key: String, val value: String? = null)
