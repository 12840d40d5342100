package com.preregistration;

/**
 * Process-wide settings of the pre-registration forms: the app version and the debug flag that
 * MyApplication sets on start. Setters return the instance so calls can chain.
 */
public class PreRegistration {

    private static PreRegistration instance;

    private String version;
    private boolean debug;

    public static PreRegistration getInstance() {
        if (instance == null) {
            instance = new PreRegistration();
        }
        return instance;
    }

    public PreRegistration setVersion(String version) {
        this.version = version;
        return this;
    }

    public PreRegistration setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
