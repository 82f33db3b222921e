/*
 * Stand-in for Umeng's remote-config server (not reachable here): values come from a local
 * properties file named by the system property "umeng.remote.config" (key=value, one a line).
 * With auto-update on, the file is read again on every lookup; otherwise once. No file, or a key
 * that is not in it, gives null.
 */
package com.umeng.cconfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UMRemoteConfig {
    public static final String FILE_PROPERTY = "umeng.remote.config";
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private Properties values;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public String getConfigValue(String key) {
        if (values == null || settings.autoUpdate) {
            values = fetch();
        }
        return values.getProperty(key);
    }

    private static Properties fetch() {
        Properties properties = new Properties();
        String path = System.getProperty(FILE_PROPERTY);
        if (path != null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                System.err.println("UMRemoteConfig: cannot read " + path + ": " + e);
            }
        }
        return properties;
    }
}
