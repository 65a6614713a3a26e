/*
 * Reads a string resource in a chosen locale without changing the app's own configuration.
 */
package com.instabug.library.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The string resource in the given locale.
     */
    public static String getLocaleStringResource(Locale locale, int resourceId, Context context) {
        // Works on a copy of the configuration, so setting the locale leaves the context's own
        // resources untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resourceId);
    }
}
