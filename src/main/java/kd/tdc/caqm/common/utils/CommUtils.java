/*
 * Small static helpers shared by the module: bill display names, null-safe string joins and
 * matches, filter merging, SLA hours to milliseconds, map key differences, and the history-version
 * references of the person on an application bill.
 */
package kd.tdc.caqm.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommUtils {

    private static final String SYSTEM_TYPE = "tdc-caqm-common";

    /** Milliseconds of one hour. */
    private static final long HOUR_MILLIS = 3600000L;

    /**
     * Person fields of an application bill and the history reference filled from each:
     * {current field, history field, entity holding the versions}. Version rows carry boid (the
     * id of the current record) and iscurrentversion.
     */
    private static final String[][] PERSON_HIS_FIELDS = {
            {"department", "adminorghis", "haos_adminorghrf7"},
            {"company", "companyhis", "haos_adminorghrf7"},
            {"position", "positionhis", "hbpm_positionhr"}};

    private CommUtils() {
    }

    /**
     * Display name of a bill or page key of BillTypeServiceFactory; "" for any other key.
     */
    public static String getBillName(String entityOrPageId) {
        if (entityOrPageId == null) {
            return "";
        }
        switch (entityOrPageId) {
            case "caqm_cerapplybill":
                return ResManager.loadKDString("认证申报单", "CommUtils_0", SYSTEM_TYPE);
            case "caqm_empapplybill":
                return ResManager.loadKDString("员工认证申报单", "CommUtils_1", SYSTEM_TYPE);
            case "caqm_cerexamine":
                return ResManager.loadKDString("认证测评单", "CommUtils_2", SYSTEM_TYPE);
            case "caqm_cerresolution":
                return ResManager.loadKDString("认证决议单", "CommUtils_3", SYSTEM_TYPE);
            case "caqm_empselfassess":
                return ResManager.loadKDString("员工自评单", "CommUtils_4", SYSTEM_TYPE);
            case "caqm_qualexamine":
                return ResManager.loadKDString("资格审核单", "CommUtils_5", SYSTEM_TYPE);
            case "caqm_examschedule":
                return ResManager.loadKDString("测评安排单", "CommUtils_6", SYSTEM_TYPE);
            case "caqm_cerapplybill_pub_ly":
                return ResManager.loadKDString("认证结果公示", "CommUtils_7", SYSTEM_TYPE);
            case "caqm_cerresolution_ly":
                return ResManager.loadKDString("决议结果公示", "CommUtils_8", SYSTEM_TYPE);
            case "caqm_managepublicity":
            case "caqm_publicitybill":
                return ResManager.loadKDString("公示管理单", "CommUtils_9", SYSTEM_TYPE);
            case "caqm_cerappealbill":
                return ResManager.loadKDString("认证申诉单", "CommUtils_10", SYSTEM_TYPE);
            case "caqm_appealdeal":
                return ResManager.loadKDString("申诉处理单", "CommUtils_11", SYSTEM_TYPE);
            case "caqm_appealcommbill":
                return ResManager.loadKDString("申诉沟通单", "CommUtils_12", SYSTEM_TYPE);
            case "caqm_appealarrange":
                return ResManager.loadKDString("申诉测评安排单", "CommUtils_13", SYSTEM_TYPE);
            case "caqm_appealexambill":
                return ResManager.loadKDString("申诉测评单", "CommUtils_14", SYSTEM_TYPE);
            case "caqm_appealreso":
                return ResManager.loadKDString("申诉决议单", "CommUtils_15", SYSTEM_TYPE);
            default:
                return "";
        }
    }

    /** Joins the strings in order; null parts count as "". */
    public static String appendStr(String... strs) {
        StringBuilder builder = new StringBuilder();
        if (strs != null) {
            for (String str : strs) {
                if (str != null) {
                    builder.append(str);
                }
            }
        }
        return builder.toString();
    }

    /** True when str equals one of the values; always false for a null str. */
    public static boolean anyMatchStr(String str, String... values) {
        if (str == null || values == null) {
            return false;
        }
        for (String value : values) {
            if (str.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The filters of the list followed by those of the array in one array, nulls dropped. */
    public static QFilter[] appendAllFilter(List<QFilter> filterList, QFilter[] filters) {
        List<QFilter> all = new ArrayList<>(8);
        if (filterList != null) {
            for (QFilter filter : filterList) {
                if (filter != null) {
                    all.add(filter);
                }
            }
        }
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    all.add(filter);
                }
            }
        }
        return all.toArray(new QFilter[0]);
    }

    /** Hours in milliseconds; null counts as 0. */
    public static Long calcMilliSecondByHour(Integer hour) {
        return hour == null ? 0L : hour * HOUR_MILLIS;
    }

    /** The entries of target whose keys are not in source, in target's order. */
    public static <K, V> Map<K, V> compareMapDiffKey(Map<K, V> source, Map<K, V> target) {
        Map<K, V> diff = new LinkedHashMap<>(8);
        if (target == null) {
            return diff;
        }
        for (Map.Entry<K, V> entry : target.entrySet()) {
            if (source == null || !source.containsKey(entry.getKey())) {
                diff.put(entry.getKey(), entry.getValue());
            }
        }
        return diff;
    }

    /** Id of the history version held in bill.hisField (an object or an id); 0 when empty. */
    public static Long getHisVersionId(DynamicObject bill, String hisField) {
        if (bill == null || hisField == null) {
            return 0L;
        }
        return refId(bill.get(hisField));
    }

    /**
     * Fills the bill's history references (adminorghis, companyhis, positionhis) with the current
     * version of its department, company and position. When no version row is found, an empty
     * history reference takes the record itself; a bill without the person field is left as is.
     */
    public static void setPersonHisMsg(DynamicObject applyBill) {
        if (applyBill == null) {
            return;
        }
        for (String[] fields : PERSON_HIS_FIELDS) {
            long boId = refId(applyBill.get(fields[0]));
            if (boId == 0L) {
                continue;
            }
            DynamicObject version = new HRBaseServiceHelper(fields[2]).queryOne("id", new QFilter[]{
                    new QFilter("boid", "=", boId), new QFilter("iscurrentversion", "=", "1")});
            if (version != null) {
                applyBill.set(fields[1], refId(version.getPkValue()));
            } else if (getHisVersionId(applyBill, fields[1]) == 0L) {
                applyBill.set(fields[1], boId);
            }
        }
    }

    /** Id of a reference value: a DynamicObject's pk, a number, or a numeric string; else 0. */
    private static long refId(Object value) {
        if (value instanceof DynamicObject) {
            return refId(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }
}
