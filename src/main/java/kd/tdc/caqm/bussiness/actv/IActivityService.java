/*
 * Contract for triggering activity groups on a bill for an object and owner org, with a message
 * acker.
 */
package kd.tdc.caqm.bussiness.actv;

import java.util.List;

import kd.bos.mq.MessageAcker;

public interface IActivityService {

     void trigerActv(Long objectId, Long ownerOrgId, Long billId, List<Long> actGroupIDList, MessageAcker acker, String entityNumber);
}
