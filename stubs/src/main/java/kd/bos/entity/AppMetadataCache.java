// Stand-in for the host platform's app metadata cache.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Apps are store records of "bos_devportal_bizapp" (number). The app id is that record's id;
 * an app without a record has its number as id.
 */
public class AppMetadataCache {
    public static AppInfo getAppInfo(String appNumber) {
        DynamicObject app = new HRBaseServiceHelper("bos_devportal_bizapp")
                .queryOne("id,number", new QFilter[]{new QFilter("number", "=", appNumber)});
        AppInfo info = new AppInfo();
        info.id = app == null ? appNumber : app.getString("id");
        return info;
    }

    public static class AppInfo {
        private String id;

        public String getId() {
            return id;
        }
    }
}
