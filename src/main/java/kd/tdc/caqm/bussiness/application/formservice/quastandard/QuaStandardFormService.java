/*
 * Helps dynamic forms with a list of extension fields configured as a JSON array of ExtendBo.
 * getExtendValueFromDyObj reads those fields from an entity into a key-to-value map.
 * setExtendFieldViewValue writes the map back into a form model or into a plain data map.
 * checkExtendMustInput uses isEmpty to report required fields that hold no value.
 * setEmptyTipsFlexVisible toggles between an empty-state panel and the entry grid.
 */
package kd.tdc.caqm.bussiness.application.formservice.quastandard;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.common.bo.qualistandard.ExtendBo;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 认证业务场景 界面操作服务类
 */
public class QuaStandardFormService {

    private static final Log logger  = LogFactory.getLog( QuaStandardFormService.class );

    /**
     * 空状态提示功能（空状态提示容器）
     */
    public void setEmptyTipsFlexVisible(IFormView view) {
        DynamicObjectCollection entry =
                view.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // Exactly one of the two controls is visible: the empty-tips panel when the entry has no
        // rows, the entryentity grid otherwise.
        view.setVisible(entry.isEmpty(), "emptytipsflex");
        view.setVisible(!entry.isEmpty(), "entryentity");
    }

    /**
     * 获取动态域字段值
     * @param extendJsonStr 基础资料关联的动态域字段key（配置）
     * @param dyObj 业务实体动态对象
     */
    public static Map<String, Object> getExtendValueFromDyObj(String extendJsonStr,
                                                              DynamicObject dyObj) {
        // 获取动态域字段
        Map<String, Object> resultMap = new HashMap<>(4);
        // Empty or missing configuration gives an empty map; otherwise the JSON is parsed as an
        // array of ExtendBo and only their keys are used.
        if (HRStringUtils.isNotEmpty(extendJsonStr)) {
            List<ExtendBo> extendBos = JSONObject.parseArray(extendJsonStr, ExtendBo.class);
            logger.info("QuaStandardFormService#getExtendValueFromDyObj extendBos value:{}",extendBos.toString());
            List<String> keyList =
                    extendBos.stream().map(ExtendBo::getKey).collect(Collectors.toList());
            for (String key : keyList) {
                if (HRStringUtils.isEmpty(key)) {
                    continue;
                }
                Object fieldValue = null;
                // A key the entity cannot read is logged and recorded as null rather than aborting
                // the loop, so every configured key still appears in the result map.
                try {
                    fieldValue = dyObj.get(key);
                } catch (Exception e) {
                    logger.error("QuaStandardFormService#getExtendValueFromDyObj",e);
                }
                resultMap.put(key, fieldValue);
            }
        }
        return resultMap;
    }

    public static Object getExtendValueToDyObj(String extendFieldName,
                                               Map<String, Object> extendMap) {
        // Returns null when the key is empty, the map is empty, the key is absent, or its value is
        // null, so callers can write the result directly.
        if (HRStringUtils.isNotEmpty(extendFieldName) && !HRMapUtils.isEmpty(extendMap)) {
            if (extendMap.get(extendFieldName) != null) {
                return extendMap.get(extendFieldName);
            }
        }
        return null;
    }

    /**
     * 设置扩展字段的值
     * @param extendJsonStr 基础资料维护的扩展字段
     * @param plugin 动态表单插件界面
     * @param extendMap{key:value} 扩展字段值的保存字段
     * @param rowNum 状态变更前的行索引：1、当传入这个rowNum===Integer.MAX_VALUE 不使用行索引去设置
     */
    public static void setExtendFieldViewValue(String extendJsonStr,
                                               AbstractFormPlugin plugin,
                                               Map<String, Object> extendMap,
                                               Integer rowNum) {
        if(plugin == null || plugin.getView() == null || plugin.getView().getModel() == null){
            return;
        }
        if (HRStringUtils.isNotEmpty(extendJsonStr)) {
            List<ExtendBo> extendBos = JSONObject.parseArray(extendJsonStr, ExtendBo.class);
            logger.info("QuaStandardFormService#setExtendFieldViewValue extendBos value:{}",extendBos.toString());
            List<String> keyList =
                    extendBos.stream().map(ExtendBo::getKey).collect(Collectors.toList());
            for (String key : keyList) {
                if (HRStringUtils.isEmpty(key)) {
                    continue;
                }
                // Integer.MAX_VALUE marks a head field: the value is set without a row index. Any
                // other value is used as the entry row index.
                if (Integer.MAX_VALUE == rowNum) {
                    plugin.getView().getModel().setValue(key, getExtendValueToDyObj(key, extendMap));
                } else {
                    plugin.getView().getModel().setValue(key, getExtendValueToDyObj(key, extendMap), rowNum);
                }
                // In view status each extension field is also disabled, so configured values are
                // shown read-only.
                if (OperationStatus.VIEW.equals(plugin.getView().getFormShowParameter().getStatus())) {
                    plugin.getView().setEnable(Boolean.FALSE, key);
                }
            }
        }

    }

    public static void setExtendFieldViewValue(String extendJsonStr,
                                               Map<String, Object> data,
                                               Map<String, Object> extendMap) {
        // An empty target map means nothing is written, even when extension keys are configured.
        if (HRMapUtils.isEmpty(data)) {
            return;
        }
        if (HRStringUtils.isNotEmpty(extendJsonStr)) {
            List<ExtendBo> extendBos = JSONObject.parseArray(extendJsonStr, ExtendBo.class);
            logger.info("QuaStandardFormService#setExtendFieldViewValue1 extendBos value:{}",extendBos.toString());
            List<String> keyList =
                    extendBos.stream().map(ExtendBo::getKey).collect(Collectors.toList());
            for (String key : keyList) {
                if (HRStringUtils.isEmpty(key)) {
                    continue;
                }
                data.put(key, getExtendValueToDyObj(key, extendMap));
            }
        }
    }

    /**
     * 检查扩展字段必填
     * @param extendJsonStr 基础资源配置选择的扩展字段
     * @param extendMap 扩展字段值的保存字段
     */
    public static List<String> checkExtendMustInput(String extendJsonStr,
                                                    Map<String, Object> extendMap) {
        List<String> errorName = new ArrayList<>(4);
        if (StringUtils.isEmpty(extendJsonStr)) {
            return errorName;
        }
        List<ExtendBo> extendBos = JSONObject.parseArray(extendJsonStr, ExtendBo.class);
        for (ExtendBo extendBo : extendBos) {
            String key = extendBo.getKey();
            // Only keys present in extendMap are checked; a configured key missing from the map is
            // not reported, even when it is required. Keys stored as null by
            // getExtendValueFromDyObj are present and count as empty.
            if (extendMap.containsKey(key) && isEmpty(extendMap.get(key)) && extendBo.getMustInput()) {
                // 该字段必填
                errorName.add(extendBo.getName());
            }
        }
        return errorName;
    }

    /**
     * 判断是否为空
     */
    public static boolean isEmpty(Object obj) {
        if(obj == null) {
            return true;
        }
        if(obj instanceof DynamicObject) {
            return ((DynamicObject)obj).getLong("id") == 0L;
        }
        if(obj instanceof String) {
            return obj.toString().trim().equals("");
        }
        if(obj instanceof OrmLocaleValue) {
            return obj.toString()==null ? true : obj.toString().trim().equals("");
        }
        if(obj instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection)obj).size() == 0;
        }
        return false;
    }
}
