/*
 * Contract for triggering a stage's activity task on an apply bill for its handlers, with the
 * message acker and id of the message that carries it.
 */
package kd.tdc.caqm.bussiness.actv;

import java.util.List;

import kd.bos.mq.MessageAcker;

public interface IActivityService {

     void trigerActv(Long applyId, Long activityId, Long instanceId, List<Long> handlers, MessageAcker messageAcker, String messageId);
}
