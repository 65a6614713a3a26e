package com.instabug.library.visualusersteps;

/**
 * One product's repro steps and screenshots settings; the product is told by its auth id.
 */
public interface ReproConfigurationsProvider extends ReproRuntimeConfigurationsHandler {
    /**
     * The product's key in the proxy's states. Two products with one id overwrite each other.
     */
    int getReproProxyAuthId();

    boolean isReproStepsEnabledBase();

    boolean isReproStepsEnabledSDK();

    void setReproStepsEnabledSDK(boolean reproStepsEnabledSDK);

    boolean isReproStepsEnabled();

    boolean isReproScreenshotsEnabledBase();

    boolean isReproScreenShotsEnabledSDK();

    void setReproScreenShotsEnabledSDK(boolean reproScreenShotsEnabledSDK);

    boolean isReproScreenshotsEnabled();

    boolean isReproScreenshotsAvailable();
}
