package kd.tdc.caqm.bussiness.application.service;

import java.util.Map;
import java.util.Set;

/**
 * HR通用筛选接口.
 *
 */
public interface IHRCommonFilterService {

    /**
     * 获取作为源业务数据的历史表字段集合.
     * 获取结果形如：：{h_caqm_bd_level1=[billno, name], h_caqm_bd_level2=[billno, name]}
     *
     * @return 历史表字段集合
     */
    Map<String, Set<String>> hisFieldsMap();
}
