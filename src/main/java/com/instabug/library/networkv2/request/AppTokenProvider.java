package com.instabug.library.networkv2.request;

import androidx.annotation.Nullable;

/**
 * Gives the app token a request is sent under.
 */
public interface AppTokenProvider {
    /**
     * A null token means Request adds no app-token header.
     */
    @Nullable
    String getAppToken();
}
