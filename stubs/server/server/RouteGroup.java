package server;

/**
 * A set of routes one area of the app needs; listed in RouteGroups.
 */
public interface RouteGroup {
    void register(StandInServer server);
}
