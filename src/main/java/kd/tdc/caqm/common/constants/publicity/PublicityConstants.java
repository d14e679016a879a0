/*
 * Marker of the publicity services and task. The classes that implement it reach the publicity
 * codes through PublicBillStatusEnum and PublicResultStatusEnum, so it declares nothing yet.
 */
package kd.tdc.caqm.common.constants.publicity;

public interface PublicityConstants {
}
