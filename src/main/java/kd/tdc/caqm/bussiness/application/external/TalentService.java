/*
 * Reads talent file records for an employee, limited to rows whose datastatus is "1". One method
 * returns every such file with its org and position relation; the other picks a single file,
 * preferring the primary position and falling back to the latest-starting non-primary file.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TalentService {

    private static final HRBaseServiceHelper TALENT_HELPER = new HRBaseServiceHelper("tdcs_talentfile");

    public DynamicObject[] getTalentByEmpId(long empId) {
        QFilter empQfilter = new QFilter("employee", QCP.equals, empId);
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, "1");
        return TALENT_HELPER.query("id,employee,employee.id,empposrel.id,org,org.id", new QFilter[]{empQfilter, dataStatusFilter});
    }

    /**
     * Returns null when the employee has no matching talent file.
     */
    public DynamicObject getPrimaryTalentByEmpId(long empId) {
        QFilter empQfilter = new QFilter("employee", QCP.equals, empId);
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, "1");
        DynamicObject[] talentFiles = TALENT_HELPER.query(
                "id,employee,employee.id,empposrel,empposrel.id,empposrel.isprimary,startdate,org,org.id",
                new QFilter[]{empQfilter, dataStatusFilter});
        if (talentFiles == null || talentFiles.length == 0) {
            return null;
        } else {
            DynamicObject primaryFile = null;
            DynamicObject latestPartTimeFile = null;
            // The first file whose position relation is marked primary wins at once and ends the
            // loop. Without a relation or an isprimary property, a file counts as non-primary.
            for (DynamicObject file : talentFiles) {
                DynamicObject empPosrel = file.getDynamicObject("empposrel");
                boolean isPrimary = false;
                if (empPosrel != null && empPosrel.containsProperty("isprimary")) {
                    isPrimary = empPosrel.getBoolean("isprimary");
                }
                if (isPrimary) {
                    primaryFile = file;
                    break;
                } else {
                    // Among non-primary files, the first one seen is kept until another has a
                    // later start date.
                    if (latestPartTimeFile == null) {
                        latestPartTimeFile = file;
                    } else {
                        Date currentStart = file.containsProperty("startdate") ? file.getDate("startdate") : null;
                        Date latestStart = latestPartTimeFile.containsProperty("startdate") ? latestPartTimeFile.getDate("startdate") : null;
                        // A file with no start date never replaces the current pick, but a dated
                        // file replaces an undated pick. For example, with files A (no date), B
                        // (D1) and C (D2, D2 after D1), B replaces A, then C replaces B; on equal
                        // dates the earlier file stays.
                        if (currentStart != null) {
                            if (latestStart == null || currentStart.after(latestStart)) {
                                latestPartTimeFile = file;
                            }
                        }
                    }
                }
            }
            // The primary file is returned when one was found; otherwise the latest non-primary
            // file is returned.
            if (primaryFile != null) {
                return primaryFile;
            }
            return latestPartTimeFile;
        }
    }


}
