// Stand-in for the host platform's database route: each route is its own in-memory H2 database.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute meta = new DBRoute("meta");

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }
}
