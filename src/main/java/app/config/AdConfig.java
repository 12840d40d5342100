package app.config;

import app.util2.AdManager;

/**
 * Packages of the result apps, which share one privacy page and run the config flow at launch.
 */
public class AdConfig {
    public static String[] packageNames = AdManager.getResultPackages().toArray(new String[0]);
}
