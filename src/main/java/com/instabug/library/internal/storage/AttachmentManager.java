package com.instabug.library.internal.storage;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Where the SDK keeps its files on the device.
 */
public class AttachmentManager {

    private static final String INTERNAL_DIRECTORY = "instabug";

    /** The SDK's directory inside the app's files directory, made if missing; null if it can't be. */
    @Nullable
    public static File getAttachmentInternalDirectory(Context context) {
        File directory = new File(context.getFilesDir(), INTERNAL_DIRECTORY);
        // mkdirs returns false for a directory that already exists, so exists is checked first.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return directory;
    }
}
