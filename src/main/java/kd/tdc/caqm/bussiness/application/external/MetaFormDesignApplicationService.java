/*
 * Finds the fields that the latest extension of a form adds on top of the original form, and reads
 * field must-input flags from runtime metadata. The extension form is found in two steps: the form
 * number leads to its entity ID, then the form with the longest inheritance path among that
 * entity's extensions is taken as the last one. The original and last extension field maps are
 * compared, and the added fields are returned as JSON with key, name and mustInput.
 * setMustInputFlag works on its own, copying must-input flags for the given field keys from the
 * form's entity metadata into the caller's map.
 */
package kd.tdc.caqm.bussiness.application.external;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.caqm.common.enums.meta.MatchExtendFieldRangeEnum;
import kd.tdc.caqm.common.utils.CommUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 表单设计的应用类
 *
 */
public class MetaFormDesignApplicationService {

    private static final Log logger = LogFactory.getLog(ActvGenerateExtService.class);

    /**
     * 根据表单number，获取实体ID
     *
     * @param formNumber 表单编号
     * @return 实体ID
     */
    public String getEntityIdByFormNumber(String formNumber) {
        return new MetaFormDesignService().getEntityIdByFormNumber(formNumber);
    }

    /**
     * 根据实体ID，获取扩展的最后一个表单
     *
     * @param fmasterid 实体ID
     * @return 扩展的最后一个表单number
     */
    public String getLastExtendMetaMsg(String fmasterid) {
        // The column list must include fnumber and finheritpath, because the row handler reads
        // exactly those two columns.
        Map<String, String> extendMetaMsgMap =
                new MetaFormDesignService().getExtendMetaMsgByEntityId(" fnumber,finheritpath ", fmasterid);
        if (HRMapUtils.isEmpty(extendMetaMsgMap)) {
            return "";
        }

        // The longest inheritance path is taken as the deepest extension; for example, with keys
        // of length 10 and 21, the form number under the 21-character key is returned. get() is
        // safe here because the map was checked to be non-empty.
        String maxFinheritpath = extendMetaMsgMap.keySet().stream().max(Comparator.comparing(String::length)).get();
        return extendMetaMsgMap.get(maxFinheritpath);
    }

    /**
     * 将FieldAp的集合进行json转换
     *
     * @param formNumber 表单number
     * @return json字符串
     */
    public String getExtendFieldToJSONString(String formNumber, String matchRange) {
        // 找出formNumber所对应的最后一个扩展表单number
        String lastFormNumber = lastExtendFormNumber(formNumber);
        // 获取原始表单的字段
        Map<String, FieldAp> originalFieldApMap = getFieldApMap(formNumber, matchRange);
        // 获取最后一个扩展表单的字段
        Map<String, FieldAp> lastFieldApMap = getFieldApMap(lastFormNumber, matchRange);

        // 比较出扩展表单新增的字段
        Map<String, FieldAp> extendFieldMap = CommUtils.compareMapDiffKey(originalFieldApMap, lastFieldApMap);

        // With no added fields, an empty string is returned instead of an empty JSON array.
        if (HRMapUtils.isEmpty(extendFieldMap)) {
            return "";
        }

        // 开始取字段属性
        String lastFormId = MetadataDao.getIdByNumber(lastFormNumber, MetaCategory.Form);
        // Field properties such as must-input live in the entity metadata of the last extension
        // form, so it is read at runtime to get them.
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(lastFormId, MetaCategory.Entity);
        // Entity items are matched to added fields by ID, which relies on each field control and
        // its entity item sharing the same ID.
        List<EntityItem<?>> entityItemList = entityMetadata.getItems()
                .stream()
                .filter(item -> extendFieldMap.containsKey(item.getId()))
                .collect(Collectors.toList());
        List<Map<String, Object>> list = new ArrayList<>(8);
        for (EntityItem<?> entityItem : entityItemList) {
            // Only entity items that are Fields give output; other matched items are dropped, so
            // the JSON can hold fewer entries than extendFieldMap.
            if (entityItem instanceof Field) {
                String id = entityItem.getId();
                FieldAp fieldAp = extendFieldMap.get(id);
                // Each entry carries the control key, its localized display name, and the
                // must-input flag of the field behind it.
                Map<String, Object> map = new HashMap<>(3);
                map.put("key", fieldAp.getKey());
                map.put("name", fieldAp.getName().getLocaleValue());
                map.put("mustInput", ((Field) entityItem).isMustInput());
                list.add(map);
            }
        }
        return JSONObject.toJSONString(list);
    }

    /**
     * 找出最后一个扩展表单的number
     *
     * @param formNumber 当前表单number
     * @return 最后一个扩展表单number
     */
    private String lastExtendFormNumber(String formNumber) {
        // If the entity ID cannot be found or the entity has no extensions, the returned form
        // number is an empty string.
        String entityIdStr = getEntityIdByFormNumber(formNumber);
        return getLastExtendMetaMsg(entityIdStr);
    }

    /**
     * 获取字段数据
     *
     * @param formNumber 表单number
     * @return 表单字段集合
     */
    private Map<String, FieldAp> getFieldApMap(String formNumber, String matchRange) {
        Map<String, FieldAp> fieldApMap = new HashMap<>(8);
        String formId = MetadataDao.getIdByNumber(formNumber, MetaCategory.Form);
        // An unknown form number gives an empty map, so comparing against it yields no extension
        // fields.
        if (StringUtils.isEmpty(formId)) {
            return fieldApMap;
        }

        // 开始取字段属性
        AbstractMetadata abstractMetadata = MetadataDao.readMeta(formId, MetaCategory.Form);
        if (HRObjectUtils.isEmpty(abstractMetadata)) {
            return fieldApMap;
        }

        FormMetadata formMeta = (FormMetadata) abstractMetadata;
        Predicate<ControlAp> predicate;
        // matchRange picks which controls count as fields: plain field controls without entry
        // fields, entry field controls only, or any FieldAp for any other value, null included.
        if (MatchExtendFieldRangeEnum.ENTITY_CONTROL_NO_ENTRY.getNumber().equals(matchRange)) {
            predicate = controlAp -> controlAp instanceof FieldAp && !(controlAp instanceof EntryFieldAp);
        } else if (MatchExtendFieldRangeEnum.ONLY_ENTRY_CONTROL.getNumber().equals(matchRange)) {
            predicate = controlAp -> controlAp instanceof EntryFieldAp;
        } else {
            predicate = controlAp -> controlAp instanceof FieldAp;
        }
        // Controls are keyed by ID; if two share an ID, the first one found is kept.
        return formMeta.getItems()
                .stream()
                .filter(controlAp -> predicate.test(controlAp))
                .map(controlAp -> (FieldAp) controlAp)
                .collect(Collectors.toMap(k -> k.getId(), v -> v, (k1, k2) -> k1));
    }

    /**
     * 将原表单字段的必录性写入map
     *
     * @param formNumber 表单number
     * @param map        表单字段key与是否必录标记map
     * @return base64序列化字符串
     */
    public String setMustInputFlag(String formNumber, Map<String, Boolean> map) {
        // An unknown form number returns an empty string and leaves the caller's map untouched.
        String formId = MetadataDao.getIdByNumber(formNumber, MetaCategory.Form);
        if (StringUtils.isEmpty(formId)) {
            return "";
        }

        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(formId, MetaCategory.Entity);
        // Entity items are matched here by key, not by ID as in getExtendFieldToJSONString, so the
        // map keys must be field keys.
        List<EntityItem<?>> entityItemList = entityMetadata.getItems()
                .stream()
                .filter(item -> map.containsKey(item.getKey()))
                .collect(Collectors.toList());
        for (EntityItem<?> entityItem : entityItemList) {
            // Only keys whose current value is non-null are overwritten, so a key mapped to null
            // stays null.
            if (entityItem instanceof Field && map.get(entityItem.getKey()) != null) {
                map.put(entityItem.getKey(), ((Field) entityItem).isMustInput());
            }
        }

        // The caller's own map is changed in place before it is serialized, so the caller also
        // sees the updated flags.
        return SerializationUtils.serializeToBase64(map);
    }
}
