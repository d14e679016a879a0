/*
 * Checks that enum display names come back as the expected Chinese texts, and that looking up a
 * value no ActvStatusEnum constant has, such as "99", gives an empty string.
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;

class MultiLangEnumBridgeTest {
    @Test
    void enumDisplayNamesAreTheBridgesTextInTheCurrentLanguage() {
        assertEquals("资格审核", ActvStatusEnum.getEnumNameByVal(ActvStatusEnum.QUAL_EXAM.getNumber()));
        assertEquals("", ActvStatusEnum.getEnumNameByVal("99"));
        assertEquals("已终止", CerStatusEnum.CER_TERMINATE.getName());
    }
}
