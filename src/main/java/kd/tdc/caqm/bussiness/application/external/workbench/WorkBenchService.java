/*
 * Looks up administrative organization records through HRBaseServiceHelper queries and reshapes
 * the rows into maps for callers. One method groups enabled rows by boid. The other reads the
 * current-version structure entity for the given organization ids and groups those ids by their
 * level string. The two methods share no state and can be called in any order.
 */
package kd.tdc.caqm.bussiness.application.external.workbench;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;

public class WorkBenchService {

    /**
     * 按行政组织boid分组查询可用的行政组织
     *
     * @param adminOrgIds 行政组织id
     * @return org
     */
    public Map<Long, List<DynamicObject>> queryPermAdminOrg(List<Long> adminOrgIds) {

        // This presized map is returned only when the query yields no rows; otherwise groupingBy
        // builds a new map that replaces it.
        Map<Long, List<DynamicObject>> map = new HashMap<>(65000);

        HRBaseServiceHelper orgHelper = new HRBaseServiceHelper("haos_adminorghrf7");
        // With a null or empty id list, a null takes the place of the boid in-filter in the filter
        // array.
        DynamicObject[] admOrgInfos = orgHelper.queryOriginalArray("id,boid", new QFilter[]{
                new QFilter("datastatus", "=", "1"),
                new QFilter("enable", "=", "1"),
                HRCollUtil.isNotEmpty(adminOrgIds) ? new QFilter("boid", "in", adminOrgIds) : null});

        if (admOrgInfos != null && admOrgInfos.length > 0) {
            // Each boid maps to every row carrying it, e.g. rows (id 1, boid 7) and (id 2, boid 7)
            // give {7: [row1, row2]}.
            map = Arrays.stream(admOrgInfos).collect(Collectors.groupingBy(v -> v.getLong("boid")));
        }

        return map;
    }

    public Map<String, List<Long>> queryAllAdminOrgStructIds(List<Long> adminOrgIds) {

        Map<String, List<Long>> resultMap = new HashMap<>(8);

        // A null or empty id list returns an empty map without querying.
        if (HRCollUtil.isEmpty(adminOrgIds)) {
            return resultMap;
        }

        HRBaseServiceHelper orgHelper = new HRBaseServiceHelper("haos_adminorgstruct");
        DynamicObject[] admOrgInfos = orgHelper.queryOriginalArray("adminorg.id,level", new QFilter[]{
                new QFilter("iscurrentversion", "=", "1"),
                new QFilter("datastatus", "=", "1"),
                new QFilter("enable", "=", "1"),
                new QFilter("adminorg.id", "in", adminOrgIds)});

        //校验
        if (admOrgInfos != null && admOrgInfos.length > 0) {
            // Keeps the first level seen for each organization id, then inverts the map: {10:"2",
            // 11:"2", 12:"3"} becomes {"2":[10,11], "3":[12]}, with list order following HashMap
            // iteration.
            Map<Long, String> map = Arrays.stream(admOrgInfos).collect(Collectors.toMap(k -> k.getLong("adminorg.id"), v -> v.getString("level"), (k1, k2) -> k1));
            for (Map.Entry<Long, String> entry : map.entrySet()) {
                List<Long> adminOrgIdList = resultMap.get(entry.getValue());
                if (HRCollUtil.isEmpty(adminOrgIdList)) {
                    resultMap.put(entry.getValue(), Lists.newArrayList(entry.getKey()));
                } else {
                    resultMap.get(entry.getValue()).add(entry.getKey());
                }
            }
        }

        return resultMap;
    }
}
