package com.instabug.apm.configuration;

/**
 * The APM settings that the backend's features response decides. A Java interface, so callers may
 * read each getter as a Kotlin property or call it.
 */
public interface ApmConfiguration {

    boolean isApmFeatureAvailable();

    boolean isApmEnabled();

    boolean isW3CExternalTraceIdAvailable();

    /**
     * Kotlin reads these two getters as the properties shouldAttachGeneratedHeader and
     * shouldAttachCapturedHeader, without the get prefix.
     */
    boolean getShouldAttachGeneratedHeader();

    boolean getShouldAttachCapturedHeader();

    boolean isScreenLoadingFeatureAvailable();

    boolean isScreenLoadingEnabled();

    boolean isEndScreenLoadingFeatureAvailable();

    boolean isUiTraceEnabled();

    boolean isAutoUiTraceEnabled();

    int getMaxUiTracesPerSession();

    long getUiTraceRetentionLimit();
}
