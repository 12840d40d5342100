package app.config;

/**
 * Packages of the result apps that run the login flow at launch.
 */
public class AdConfig {
    public static String[] packageNames = {"board.result.rajasthan"};
}
