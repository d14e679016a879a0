/*
 * Thin application layer for the certification app home page. Filling a fixed entry grid is handed
 * to CommonUtils, and building the list shown when a number link is clicked is handed to a new
 * CerAppHomeDomainService. No state is kept between calls.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;
import kd.tdc.caqm.bussiness.domain.workbench.service.CerAppHomeDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;

/**
 * Description: 认证申请单应用类...
 *
 */
public class CerAppHomeApplicationService {

    /**
     * view为fixed的表格进行赋值
     *
     * @param view 表格
     * @param entryName String
     * @param fields String[]
     * @param mapList List<Map<String, Object>>
     */
    public void setDataForEntry(IFormView view, String entryName, String[] fields, List<Map<String, Object>> mapList) {
        CommonUtils.setDataForEntry(view, entryName, fields, mapList);
    }

    /**
     * 数字超链接打开 业务数据列表
     * @param formId 列表单据编码
     * @param filterParams 过滤参数
     * @param actvstatus 认证状态列表
     * @param view 视图对象
     * @return 列表显示参数
     */
    public ListShowParameter showNumHyperClick(String formId, Map<String, Object> filterParams,
                                               List<String> actvstatus,IFormView view){
        // Builds a new domain service on each call; all four arguments pass through unchanged, and
        // its ListShowParameter is returned as is.
        CerAppHomeDomainService cerAppHomeDomainService = new CerAppHomeDomainService();
        return cerAppHomeDomainService.showNumHyperClick(formId,filterParams,actvstatus,view);
    }

}
