/*
 * One member of a certification group, as collected by CertificationService: the member entry id,
 * the employee behind it and the platform user found for it.
 */
package kd.tdc.caqm.common.bo;

public class CertificationPersonBo {

    private Long certificationEntityId;
    private Long employeeId;
    private Long bosUserId;

    public Long getCertificationEntityId() {
        return certificationEntityId;
    }

    public void setCertificationEntityId(Long certificationEntityId) {
        this.certificationEntityId = certificationEntityId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getBosUserId() {
        return bosUserId;
    }

    public void setBosUserId(Long bosUserId) {
        this.bosUserId = bosUserId;
    }
}
