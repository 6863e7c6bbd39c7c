package com.belsario.newszys.utils.shortcutbadger.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The ROM's build properties, read from /system/build.prop. When the file does not exist the set
 * is empty; when it exists but cannot be read, getInstance throws IOException.
 */
public class RomBuildProperties {

    private static final File BUILD_PROP = new File("/system/build.prop");

    private final Properties properties = new Properties();

    private RomBuildProperties() throws IOException {
        // With no file the set stays empty, and getProperty returns defaultValue for every key.
        if (BUILD_PROP.exists()) {
            InputStream in = new FileInputStream(BUILD_PROP);
            try {
                properties.load(in);
            } finally {
                // Closed even when load throws; the IOException still reaches the caller of
                // getInstance.
                in.close();
            }
        }
    }

    /**
     * Reads the file anew on each call.
     */
    public static RomBuildProperties getInstance() throws IOException {
        return new RomBuildProperties();
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
