/*
 * Runs direct SQL against the metadata database's form-design table. One query finds a form's row
 * ID by its number; the other lists all rows of another type under a master ID, returning
 * inheritance path mapped to form number. Both run through DB.query with a row handler that wraps
 * any SQLException in a KDException.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class MetaFormDesignService {

    /**
     * 根据表单number，找出实体ID
     *
     * @param formNumber 表单number
     * @return 实体ID
     */
    public String getEntityIdByFormNumber(String formNumber) {
        String sql = "select fid from t_meta_formdesign where fnumber = ? and ftype = '0'";
        // Only the first matching row is read; with no match the result is null rather than an
        // exception.
        ResultSetHandler<String> resultSetHandler = rs -> {
            try {
                if (!rs.next()) {
                    return null;
                }
                return rs.getString("fid");
            } catch (SQLException e) {
                throw new KDException(e, BosErrorCode.sQL, new Object[]{String.format("Error:%s", e.getMessage())});
            }
        };

        return DB.query(DBRoute.meta, sql, new Object[]{formNumber}, resultSetHandler);
    }

    /**
     * 根据实体ID，找出实体下的所有扩展表单
     *
     * @param columns 需要找的字段
     * @param fmasterid 实体ID
     * @return key:finheritpath, value:fnumber
     */
    public Map<String, String> getExtendMetaMsgByEntityId(String columns, String fmasterid) {
        // The column list is put directly into the SQL text, and the handler below reads
        // finheritpath and fnumber, so callers must select both.
        String sql = String.format("select %s from t_meta_formdesign where fmasterid = ? and ftype = '2'", columns);
        ResultSetHandler<Map<String, String>> resultSetHandler = rs -> {
            try {
                Map<String, String> map = new HashMap<>(4);
                while (rs.next()) {
                    // Rows are keyed by inheritance path, so when two rows share a path the later
                    // row's number replaces the earlier one.
                    map.put(rs.getString("finheritpath"), rs.getString("fnumber"));
                }
                return map;
            } catch (SQLException e) {
                throw new KDException(e, BosErrorCode.sQL, new Object[]{String.format("Error:%s", e.getMessage())});
            }
        };

        return DB.query(DBRoute.meta, sql, new Object[]{fmasterid}, resultSetHandler);
    }
}
