package com.instabug.library.networkv2;

/**
 * The backend refused a request for being over its rate limit (HTTP 429); {@link #getPeriod()} is
 * how many seconds to wait before sending again.
 */
public class RateLimitedException extends Exception {

    private final long period;

    /**
     * The period is in seconds; RateLimiter turns it into milliseconds counted from the current
     * time.
     */
    public RateLimitedException(long period) {
        super("Rate limited for " + period + " seconds");
        this.period = period;
    }

    public long getPeriod() {
        return period;
    }
}
