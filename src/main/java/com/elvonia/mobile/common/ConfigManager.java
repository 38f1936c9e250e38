package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvonia.mobile.data.Configuration;
import com.elvonia.util.JsonSerializer;

/**
 * The server's configuration as the launcher last loaded it, and when the update prompt was last
 * shown. Both are kept across restarts.
 */
public class ConfigManager {

    private static final String PREFS_NAME = "com.elvonia.mobile.common.ConfigManager";
    private static final String KEY_CONFIGURATION = "configuration";
    private static final String KEY_LAST_PROMPT_TIME = "lastPromptTime";

    private static ConfigManager instance;

    private final SharedPreferences prefs;
    private Configuration configuration;

    /**
     * One per process.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            configuration = JsonSerializer.fromJson(prefs.getString(KEY_CONFIGURATION, null), Configuration.class);
        } catch (Exception e) {
            // 缓存内容损坏时当作没有配置
            configuration = null;
        }
    }

    /**
     * Null until a configuration has been loaded once.
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Never null: an empty configuration while none has been loaded.
     */
    public Configuration getConfig() {
        Configuration config = getConfiguration();
        return config != null ? config : new Configuration();
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        if (configuration == null) {
            prefs.edit().remove(KEY_CONFIGURATION).apply();
        } else {
            prefs.edit().putString(KEY_CONFIGURATION, JsonSerializer.toJson(configuration)).apply();
        }
    }

    /**
     * 0 when the update prompt has never been shown.
     */
    public long getLastPromptTime() {
        return prefs.getLong(KEY_LAST_PROMPT_TIME, 0);
    }

    public void setLastPromptTime(long time) {
        prefs.edit().putLong(KEY_LAST_PROMPT_TIME, time).apply();
    }
}
