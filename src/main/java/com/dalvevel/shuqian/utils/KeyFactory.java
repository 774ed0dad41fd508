/*
 * Loads a properties resource once and looks up values by key. Later calls reuse the loaded table.
 */
package com.dalvevel.shuqian.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the values ThreeDesUtils needs from keys.properties beside this class (src/main/resources).
 */
public class KeyFactory {
    private static Properties values;

    public static synchronized String getValue(String key) {
        // The method is synchronized, so two threads cannot both load the table.
        if (values == null) {
            values = new Properties();
            try (InputStream in = KeyFactory.class.getResourceAsStream("keys.properties")) {
                values.load(in);
            } catch (IOException e) {
                // A read failure surfaces as an unchecked exception. A key that is absent gives
                // null.
                throw new IllegalStateException(e);
            }
        }
        return values.getProperty(key);
    }
}
