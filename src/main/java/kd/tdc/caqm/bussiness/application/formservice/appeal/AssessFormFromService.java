/*
 * Builds the scoring-format maps for an assessment form's review items and converts review values
 * between tag names and tag sequence numbers. commonFormatReviewType loads the form once. It
 * returns a shared map holding the review type, decimal-scale name, score range, and the tag list
 * under both optionTags and starTags. The other three methods take that map and never reload the
 * form. They either copy the map with a currentValue added, or turn a value into its displayed
 * form.
 */
package kd.tdc.caqm.bussiness.application.formservice.appeal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.service.AssessFormApplicationService;
import kd.tdc.caqm.common.enums.assessform.AssessFormDecimalScaleEnum;

/**
 * @Description 考核表单评审数据格式相关功能实现
 *
 */
public class AssessFormFromService {
    /**
     * 构造评审项的所有不同的评审类型和数据格式
     * @param assessFormId 考核表单id
     * @return          返回各个评审项的评审类型和各自的数据格式
     */
    public static Map<String, Object> commonFormatReviewType(String assessFormId){
        // assessFormId must be a numeric string, or Long.parseLong throws NumberFormatException;
        // an empty field list is passed to the query.
        DynamicObject assessForm =
                AssessFormApplicationService.getInstance().queryOneById("", Long.parseLong(assessFormId));
        Map<String, Object> map = new HashMap<>(16);

        //评分方案
        map.put("reviewType", assessForm.getString("reviewtype"));
        //小数点位数
        map.put("decimal",  AssessFormDecimalScaleEnum.getNameByValue(assessForm.getString("decimal")));
        //评分下限
        map.put("scoreLow",  assessForm.get("rangelow"));
        //评分上限
        map.put("scoreHigh",  assessForm.get("rangehigh"));

        // Each entryentity row becomes one tag: its scoretag text as name and its seq as a string
        // value, e.g. a row tagged Good at seq 2 gives name Good, value "2".
        DynamicObjectCollection tagCollection = assessForm.getDynamicObjectCollection("entryentity");
        		//评分标签, tip 其实也是  starTags
        List<Map<String, String>> optionTags = tagCollection
                .stream()
                .map( row->{
                    String tag = row.getString("scoretag");
                    int seq = row.getInt("seq");
                    Map<String, String> resultMap = new HashMap<>(2);
                    resultMap.put("name", tag);
                    resultMap.put("value", String.valueOf(seq));
                    return resultMap;
                })
                .collect(Collectors.toList());

        // One list object sits under both keys, so a change through either key shows under the
        // other; the conversion methods below read it as starTags.
        map.put("optionTags",  optionTags);

        map.put("starTags",  optionTags);

        return map;
    }

    /**
     *
     * 构建 考核表单 的数据格式
     * @param commonFormatReviewMap 共有的数据格式，应由commonFormatReviewType方法返回
     * @param currentValue  当前值，非空时写入 currentValue
     * @return Map
     */
    public static Map<String, Object> examFormatReviewType(Map<String, Object> commonFormatReviewMap,
                                             String currentValue){

        // The copy is shallow: the top-level map is new, but the tag list inside is still shared
        // with the common map.
        Map<String, Object> examFormatReviewMap = new HashMap<>(commonFormatReviewMap);
        // With an empty value the copy has no currentValue key at all, unlike empFormatReviewType,
        // which always sets one.
        if(HRStringUtils.isNotEmpty(currentValue)){
            examFormatReviewMap.put("currentValue", currentValue);
        }

        return examFormatReviewMap;

    }

    /**
     *
     * 构建 评审人表单 类型为 各个类型时的数据格式
     * @param commonFormatReviewMap 共有的数据格式，应由commonFormatReviewType方法返回
     * @param currentValue  当前值，类型为30时按去掉★后的标签名匹配对应的值
     * @return Map
     */
    public static Map<String, Object> empFormatReviewType(Map<String, Object> commonFormatReviewMap,
                                                           Object currentValue){

        Map<String, Object> empFormatReviewMap = new HashMap<>(commonFormatReviewMap);

        // An empty default means every return path carries the currentValue key.
        empFormatReviewMap.put("currentValue",  "");

        //评审方案
        Object reviewTypeObj = commonFormatReviewMap.get("reviewType");
        // Null or blank input, or a map without reviewType, returns the copy with that empty
        // default.
        if(currentValue == null || StringUtils.isEmpty(currentValue.toString()) || reviewTypeObj == null){

            return empFormatReviewMap;
        }
        String reviewType = reviewTypeObj.toString();

        switch (reviewType){
            // Only review type 30 converts; any other type leaves currentValue empty even when a
            // value was passed.
            case "30":

                // Stars are stripped before matching, so ★Good, ★★Good and Good all match a tag
                // named Good, giving its value, e.g. "2".
                String replaceStr = currentValue.toString().replace("★", "");
                Object starTags = empFormatReviewMap.get("starTags");
                // Without a tag list the empty default stays.
                if(starTags == null){
                    break;
                }
                List<Map<String, String>> starTag = (List<Map<String, String>>) starTags;

                // The loop never stops early, so with repeated names the last match wins; no match
                // leaves the empty string.
                for (Map<String, String> starMap : starTag) {
                    if(starMap.get("name") == null){

                        continue;
                    }
                    if(String.valueOf(starMap.get("name")).equals(replaceStr)){

                        currentValue = String.valueOf(starMap.get("value"));
                        empFormatReviewMap.put("currentValue", currentValue);

                    }
                }

                break;
            default:
                break;
        }

        return empFormatReviewMap;

    }

    /**
     * 构建js所能识别的数据
     * @param commonFormatReviewMap  通过 commonFormatReviewType 方法获得的数据格式
     * @param currentValue  当前输入的评审数据, 当是考核表单类型为10时按标签的值匹配标签名
     * @return 评审项真正的值
     */
    public static  String  examFormatReviewTypeValue(Map<String, Object> commonFormatReviewMap,
                                               Object currentValue){

        //评审方案
        Object reviewTypeObj = commonFormatReviewMap.get("reviewType");
        // Blank input, a missing or unknown type, or no matching tag all return this empty string.
        String reviewTypeValue = "";

        if(currentValue == null || StringUtils.isEmpty(currentValue.toString()) ||
                reviewTypeObj == null){

            return reviewTypeValue;
        }

        String reviewType = reviewTypeObj.toString();
        switch (reviewType){
            // Type 10 maps a sequence value back to its tag name, e.g. "2" gives Good for the tag
            // at seq 2. The comparison uses string forms, so an Integer 2 also matches.
            case "10":

                Object starTags = commonFormatReviewMap.get("starTags");
                if(starTags == null){
                    break;
                }

                List<Map<String, String>> starTag = (List<Map<String, String>>) starTags;

                // As in empFormatReviewType, every tag is checked and the last matching name is
                // kept.
                for (Map<String, String> starMap : starTag) {
                    if(starMap.get("value") == null){

                        continue;
                    }
                    if(String.valueOf(starMap.get("value")).equals(currentValue.toString())){

                        reviewTypeValue = String.valueOf(starMap.get("name"));
                    }
                }

                break;
            // Type 20 passes the value through as text unchanged.
            case "20":
                reviewTypeValue = currentValue.toString();
                break;
            default:
                break;
        }

        return reviewTypeValue;
    }
}
