/*
 * Configuration of one rank of a qualification standard: the rank's requirement row (validity
 * limit, period and unit, assess form, description, rule), its extension-field values (configMap)
 * and its capability groups. Serialized to Base64 for the rank config form.
 */
package kd.tdc.caqm.common.bo.qualistandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is a reference type, so any of them can be null except where an initializer below or
 * a setter supplies a value. Base64 encoding round-trips through Java serialization, so each field
 * type must itself be serializable.
 */
public class QuaStdRankEntryConfig implements Serializable {

    /**
     * Fixing the ID lets fields be added without changing the class's computed ID. Changing this
     * value makes strings serialized earlier fail to read back, with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long quaRankEntryId;
    private String isLimitExDate;
    /**
     * Count of validity units, interpreted with expiryDateUnit. As an Integer, null means no
     * period was given rather than zero.
     */
    private Integer expiryDate;
    private String expiryDateUnit;
    private Long assessFormId;
    private String requireDes;
    private String ruleCondition;
    private String ruleConditionTag;
    /**
     * Starts as an empty list, so the no-argument constructor never leaves it null. The full
     * constructor replaces it with whatever list is passed, null included.
     */
    private List<CapGroupInfo> capGroupInfos = new ArrayList<>(8);
    /**
     * The full constructor does not touch this map, so it stays empty until setConfigMap is called
     * or the map is filled through getConfigMap.
     */
    private Map<String, Object> configMap = new HashMap<>(8);

    public QuaStdRankEntryConfig() {
    }

    /**
     * Stores the arguments as given, without copying. Later changes the caller makes to its
     * capGroupInfos list therefore show up here.
     */
    public QuaStdRankEntryConfig(Long quaRankEntryId, String isLimitExDate, Integer expiryDate, String expiryDateUnit,
                                 Long assessFormId, String requireDes, String ruleCondition, String ruleConditionTag,
                                 List<CapGroupInfo> capGroupInfos) {
        this.quaRankEntryId = quaRankEntryId;
        this.isLimitExDate = isLimitExDate;
        this.expiryDate = expiryDate;
        this.expiryDateUnit = expiryDateUnit;
        this.assessFormId = assessFormId;
        this.requireDes = requireDes;
        this.ruleCondition = ruleCondition;
        this.ruleConditionTag = ruleConditionTag;
        this.capGroupInfos = capGroupInfos;
    }

    public Long getQuaRankEntryId() {
        return quaRankEntryId;
    }

    public void setQuaRankEntryId(Long quaRankEntryId) {
        this.quaRankEntryId = quaRankEntryId;
    }

    /**
     * This field and the others up to ruleConditionTag have no setters. Only the full constructor
     * or deserialization can give them values.
     */
    public String getIsLimitExDate() {
        return isLimitExDate;
    }

    public Integer getExpiryDate() {
        return expiryDate;
    }

    public String getExpiryDateUnit() {
        return expiryDateUnit;
    }

    public Long getAssessFormId() {
        return assessFormId;
    }

    public String getRequireDes() {
        return requireDes;
    }

    public String getRuleCondition() {
        return ruleCondition;
    }

    public String getRuleConditionTag() {
        return ruleConditionTag;
    }

    /**
     * Returns the live list, not a copy, so adding or removing groups through it changes this
     * configuration.
     */
    public List<CapGroupInfo> getCapGroupInfos() {
        return capGroupInfos;
    }

    public void setCapGroupInfos(List<CapGroupInfo> capGroupInfos) {
        this.capGroupInfos = capGroupInfos;
    }

    /**
     * Returns the live map, so callers can put extension-field values straight into it.
     */
    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }
}
