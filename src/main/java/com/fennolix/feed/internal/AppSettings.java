/*
 * Holds app-wide settings in one shared instance, which is created when the class loads. The
 * settings are an enabled flag, a feature flag and a Language. They default to off, off and
 * English, and plain getters and setters read and write them.
 */
package com.fennolix.feed.internal;

public class AppSettings {
    private static AppSettings instance = new AppSettings();

    private boolean enabled = false;

    private boolean featureOn = false;

    private Language language = Language.English;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null){
            synchronized (AppSettings.class){
                if (instance == null){
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * Looks the name up with Language.fromDisplayName, so a name that matches no constant stores
     * null instead of keeping the previous language.
     */
    public void setLanguageByName(String displayName) {
        this.language = Language.fromDisplayName(displayName);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFeatureOn(boolean featureOn) {
        this.featureOn = featureOn;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFeatureOn() {
        return this.featureOn;
    }

    public Language getLanguage() {
        return language;
    }
}
