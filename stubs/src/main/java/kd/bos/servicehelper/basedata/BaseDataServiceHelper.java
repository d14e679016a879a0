// Stand-in for the host platform's base-data control service.
package kd.bos.servicehelper.basedata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Use ranges of base data are store records of "bd_userange": entitynum, dataid, useorg (org id).
 * An org may use the rows it created (createorg) and the rows assigned to it there.
 */
public class BaseDataServiceHelper {
    private static final String USE_RANGE = "bd_userange";

    public static QFilter getBaseDataFilter(String entityNumber, Long orgId) {
        List<Long> dataIds = new ArrayList<>();
        Arrays.stream(useRanges(entityNumber, orgId)).forEach(r -> dataIds.add(r.getLong("dataid")));
        return new QFilter("createorg", "=", orgId).or(new QFilter("id", "in", dataIds));
    }

    /**
     * Assigns each data id of the map to its org as use range. A data id that has no row in the
     * entity is not assigned and makes the result fail.
     */
    public static UpgradeResult presetCtrlOrgUseRangData(String dbKey, String entityNumber, String tableName,
                                                         Map<Long, Long> dataOrgMap, boolean isTree) {
        UpgradeResult result = new UpgradeResult();
        HRBaseServiceHelper data = new HRBaseServiceHelper(entityNumber);
        HRBaseServiceHelper ranges = new HRBaseServiceHelper(USE_RANGE);
        List<Long> missing = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : dataOrgMap.entrySet()) {
            if (data.queryOne(entry.getKey()) == null) {
                missing.add(entry.getKey());
                continue;
            }
            boolean present = Arrays.stream(useRanges(entityNumber, entry.getValue()))
                    .anyMatch(r -> r.getLong("dataid") == entry.getKey());
            if (!present) {
                DynamicObject range = ranges.generateEmptyDynamicObject();
                range.set("entitynum", entityNumber);
                range.set("dataid", entry.getKey());
                range.set("useorg", entry.getValue());
                ranges.saveOne(range);
            }
        }
        result.setLog("assigned " + (dataOrgMap.size() - missing.size()) + " of " + dataOrgMap.size());
        if (!missing.isEmpty()) {
            result.setSuccess(false);
            result.setErrorInfo("no " + entityNumber + " rows " + missing);
        }
        return result;
    }

    private static DynamicObject[] useRanges(String entityNumber, Long orgId) {
        return new HRBaseServiceHelper(USE_RANGE).query("dataid", new QFilter[]{
                new QFilter("entitynum", "=", entityNumber), new QFilter("useorg", "=", orgId)});
    }
}
