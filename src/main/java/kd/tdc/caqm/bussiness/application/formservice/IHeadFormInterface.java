/*
 * Declares how head forms build custom page parameters and map status values.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import java.util.Map;

import kd.bos.form.IFormView;

public interface IHeadFormInterface {

    Map<String, Object> buildCustomParams(IFormView view, String srcPage, Map<String, Object> paramMap);

    String matchStatus(String status);
}
