/*
 * Deletes staged attachment records in bd_attachment for one page and upload uid; the class
 * exposes only a static helper.
 */
package kd.tdc.caqm.bussiness.application.external;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BosAttachRepository {

    private static final HRBaseServiceHelper BD_ATTACHMENT_HELPER = new HRBaseServiceHelper("bd_attachment");


    /**
     * 删除暂存附件
     * @param pageId
     * @param uid
     */
    public static void deleteTempAttachByUid(String pageId,String uid){
        // All four conditions must hold, so only rows with tempfile "0", status "B", and a
        // matching pageid and uid are removed; other attachments of the page stay.
        QFilter[] filters = {
                new QFilter("tempfile", QCP.equals, "0"),
                new QFilter("pageid",QCP.equals,pageId),
                new QFilter("status", QCP.equals, "B"),
                new QFilter("uid", QCP.equals, uid)
        };
        BD_ATTACHMENT_HELPER.deleteByFilter(filters);
    }



}
