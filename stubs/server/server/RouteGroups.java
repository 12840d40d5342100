// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server;

import server.routes.AdsRoutes;
import server.routes.AnnounceRoutes;
import server.routes.BoardRoutes;
import server.routes.CoreRoutes;
import server.routes.FirebaseRoutes;
import server.routes.LoginRoutes;

/**
 * Every route group the server registers at start. An area adds its routes as one file in
 * server/routes (a class implementing RouteGroup) plus one line here.
 */
final class RouteGroups {

    static RouteGroup[] all() {
        return new RouteGroup[]{
                new CoreRoutes(),
                new FirebaseRoutes(),
                new AnnounceRoutes(),
                new BoardRoutes(),
                new AdsRoutes(),
                new LoginRoutes(),
        };
    }
}
