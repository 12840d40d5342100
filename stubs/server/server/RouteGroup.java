// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server;

/**
 * A set of routes one area of the app needs; listed in RouteGroups.
 */
public interface RouteGroup {
    void register(StandInServer server);
}
