/*
 * One capability item of a qualification standard rank: the item and its target level, the path
 * of groups above it, the extension-field values of its row (itemMap) and the values a view shows
 * for it (entityValue). Serialized to Base64 with its group, so every field is serializable.
 */
package kd.tdc.caqm.common.bo.qualistandard;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no logic: every accessor reads or writes one field.
 */
public class CapItemInfo implements Serializable {

    /**
     * Changing this value makes earlier Base64-serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long capItemId;
    private String capItemName;
    private String capItemDefinition;
    /** Target level of the item. */
    private Long capItemEntryId;
    private String capItemEntryName;
    private String capItemEntryDefinition;
    /** Group ids from the root down, joined by "-". */
    private String groupInheritPath;
    private String groupInheritPathName;
    /**
     * Both maps start empty, so a new instance never returns null from getItemMap or
     * getEntityValue unless a setter passes null.
     */
    private Map<String, Object> itemMap = new HashMap<>(8);
    private Map<String, Object> entityValue = new HashMap<>(8);

    /**
     * Leaves every id, name and path null. Only the two maps are set.
     */
    public CapItemInfo() {
    }

    /**
     * Sets the ids and the group path only. Names and definitions of the item and its level stay
     * null until their setters run.
     */
    public CapItemInfo(Long capItemId, Long capItemEntryId, String groupInheritPath, String groupInheritPathName) {
        this.capItemId = capItemId;
        this.capItemEntryId = capItemEntryId;
        this.groupInheritPath = groupInheritPath;
        this.groupInheritPathName = groupInheritPathName;
    }

    public Long getCapItemId() {
        return capItemId;
    }

    public void setCapItemId(Long capItemId) {
        this.capItemId = capItemId;
    }

    public String getCapItemName() {
        return capItemName;
    }

    public void setCapItemName(String capItemName) {
        this.capItemName = capItemName;
    }

    public String getCapItemDefinition() {
        return capItemDefinition;
    }

    public void setCapItemDefinition(String capItemDefinition) {
        this.capItemDefinition = capItemDefinition;
    }

    public Long getCapItemEntryId() {
        return capItemEntryId;
    }

    public void setCapItemEntryId(Long capItemEntryId) {
        this.capItemEntryId = capItemEntryId;
    }

    public String getCapItemEntryName() {
        return capItemEntryName;
    }

    public void setCapItemEntryName(String capItemEntryName) {
        this.capItemEntryName = capItemEntryName;
    }

    public String getCapItemEntryDefinition() {
        return capItemEntryDefinition;
    }

    public void setCapItemEntryDefinition(String capItemEntryDefinition) {
        this.capItemEntryDefinition = capItemEntryDefinition;
    }

    public String getGroupInheritPath() {
        return groupInheritPath;
    }

    public void setGroupInheritPath(String groupInheritPath) {
        this.groupInheritPath = groupInheritPath;
    }

    public String getGroupInheritPathName() {
        return groupInheritPathName;
    }

    public void setGroupInheritPathName(String groupInheritPathName) {
        this.groupInheritPathName = groupInheritPathName;
    }

    public Map<String, Object> getItemMap() {
        return itemMap;
    }

    /**
     * Stores the given map itself, so later changes by the caller show through getItemMap.
     */
    public void setItemMap(Map<String, Object> itemMap) {
        this.itemMap = itemMap;
    }

    public Map<String, Object> getEntityValue() {
        return entityValue;
    }

    /**
     * Stores the given map itself, so later changes by the caller show through getEntityValue.
     */
    public void setEntityValue(Map<String, Object> entityValue) {
        this.entityValue = entityValue;
    }
}
