// Stand-in for the host platform's direct SQL access: runs real SQL, with parameters, on the
// in-memory H2 database of the route. The host's own table t_meta_formdesign (the form design rows
// MetadataDao writes when form metadata is registered) is created on the meta route.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class DB {
    private static final Set<String> INITIALIZED = ConcurrentHashMap.newKeySet();

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection conn = connect(route); PreparedStatement ps = prepare(conn, sql, params);
             ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, new Object[]{e.getMessage()});
        }
    }

    public static int update(DBRoute route, String sql, Object[] params) {
        try (Connection conn = connect(route); PreparedStatement ps = prepare(conn, sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new KDException(e, BosErrorCode.sQL, new Object[]{e.getMessage()});
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private static Connection connect(DBRoute route) throws SQLException {
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1");
        if (INITIALIZED.add(route.getRouteKey()) && DBRoute.meta.getRouteKey().equals(route.getRouteKey())) {
            try (Statement st = conn.createStatement()) {
                st.execute("create table if not exists t_meta_formdesign (fid varchar(64) primary key, "
                        + "fnumber varchar(200), ftype varchar(1), fmasterid varchar(64), finheritpath varchar(1000))");
            }
        }
        return conn;
    }
}
