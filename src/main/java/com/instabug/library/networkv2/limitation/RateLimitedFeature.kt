package com.instabug.library.networkv2.limitation

/** The features whose requests the backend may rate-limit, each limited on its own. */
enum class RateLimitedFeature {
    /**
     * Each value keys its own entry in RateLimiter's shared limitedUntil map.
     */
    SESSION_REPLAY
}
