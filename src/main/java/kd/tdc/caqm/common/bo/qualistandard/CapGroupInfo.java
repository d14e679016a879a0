/*
 * One root capability group of a qualification standard rank with its items. type is the group
 * type ("1" groups show a target level per item). getEmpFieldNames / getExamFieldNames record and
 * return the columns that the self-assessment or the examiner view shows for a group of that type.
 * Serialized to Base64 for the views, so every field is serializable.
 */
package kd.tdc.caqm.common.bo.qualistandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Group type whose items carry a target level. */
    private static final String LEVEL_TYPE = "1";

    private Long capacityGroupId;
    private String capacityGroupName;
    private String type;
    private boolean check;
    private boolean selfAssess;
    private boolean examinerAssess;
    private List<CapItemInfo> capItemInfos = new ArrayList<>(8);
    private Map<String, Object> groupMap = new HashMap<>(8);
    private List<String> empFieldNames = new ArrayList<>(8);
    private List<String> examFieldNames = new ArrayList<>(8);

    /** Item columns common to both views: group path, item, then level or definition. */
    private static List<String> itemFieldNames(String type) {
        return LEVEL_TYPE.equals(type)
                ? new ArrayList<>(Arrays.asList("groupInheritPathName", "capItemName", "capItemEntryName", "capItemEntryDefinition"))
                : new ArrayList<>(Arrays.asList("groupInheritPathName", "capItemName", "capItemDefinition"));
    }

    /** Records and returns the self-assessment columns for a group of this type. */
    public List<String> getEmpFieldNames(String type) {
        List<String> names = itemFieldNames(type);
        names.addAll(Arrays.asList("selfassres", "selfsummary", "attachmentfield"));
        this.empFieldNames = names;
        return names;
    }

    /** Records and returns the examiner columns for a group of this type. */
    public List<String> getExamFieldNames(String type) {
        List<String> names = itemFieldNames(type);
        names.add("examratingresult");
        this.examFieldNames = names;
        return names;
    }

    public List<String> getEmpFieldNames() {
        return empFieldNames;
    }

    public List<String> getExamFieldNames() {
        return examFieldNames;
    }

    public Long getCapacityGroupId() {
        return capacityGroupId;
    }

    public void setCapacityGroupId(Long capacityGroupId) {
        this.capacityGroupId = capacityGroupId;
    }

    public String getCapacityGroupName() {
        return capacityGroupName;
    }

    public void setCapacityGroupName(String capacityGroupName) {
        this.capacityGroupName = capacityGroupName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSelfAssess() {
        return selfAssess;
    }

    public void setSelfAssess(boolean selfAssess) {
        this.selfAssess = selfAssess;
    }

    public boolean isExaminerAssess() {
        return examinerAssess;
    }

    public void setExaminerAssess(boolean examinerAssess) {
        this.examinerAssess = examinerAssess;
    }

    public List<CapItemInfo> getCapItemInfos() {
        return capItemInfos;
    }

    public void setCapItemInfos(List<CapItemInfo> capItemInfos) {
        this.capItemInfos = capItemInfos;
    }

    public Map<String, Object> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(Map<String, Object> groupMap) {
        this.groupMap = groupMap;
    }
}
