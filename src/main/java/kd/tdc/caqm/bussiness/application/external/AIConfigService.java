/*
 * Resolves AI process ids through a two-step lookup. Each public getter names a config entry in
 * tdcs_cfgparam, and that entry's value is a process number looked up in gai_process. A missing
 * config entry is created empty and the call yields 0, so callers get 0 both when nothing is
 * configured and when no process matches.
 */
package kd.tdc.caqm.bussiness.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AIConfigService {

    public long getResolutionProcessId(){
        String configNumber = "resolution_process_number";
        return getProcessIdFromConfig(configNumber);
    }
    public long getSummarizeProcessId(){
        String configNumber = "summarize_process_number";
        return getProcessIdFromConfig(configNumber);
    }
    public long getGenerateTemplateProcessId(){
        String configNumber = "generateTpl_process_number";
        return getProcessIdFromConfig(configNumber);
    }

    private long getProcessIdFromConfig(String configNumber){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tdcs_cfgparam");
        QFilter qFilter = new QFilter("number", "=", configNumber);
        DynamicObject paramDynamicObject = serviceHelper.queryOne("id,value", new QFilter[]{qFilter});
        if(paramDynamicObject != null){
            // The value field holds the process number, not an id, so a second query is needed.
            String processNumber = paramDynamicObject.getString("value");
            return queryProcessId(processNumber);
        }
        // 参数不存在时预置一条空配置
        DynamicObject newConfig = serviceHelper.generateEmptyDynamicObject();
        newConfig.set("number", configNumber);
        newConfig.set("name", configNumber);
        serviceHelper.saveOne(newConfig);
        return 0L;
    }

    private long queryProcessId(String number){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("gai_process");
        DynamicObject processObj = serviceHelper.queryOne("id,number", new QFilter[]{new QFilter("number", "=", number)});
        if(processObj != null){
            return processObj.getLong("id");
        }
        // Returns 0 when no gai_process record has this number.
        return 0L;
    }
}
