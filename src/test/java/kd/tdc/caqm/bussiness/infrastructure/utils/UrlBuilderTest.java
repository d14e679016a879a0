/*
 * Checks that UrlBuilder trims the base address, form id and each parameter name and value,
 * appends "/?formId=" to the base, and adds parameters with "&" in the order they were set.
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UrlBuilderTest {
    @Test
    void formAddressWithTrimmedParametersInCallOrder() {
        assertEquals("http://host/ierp/?formId=caqm_cerexamine&formPkId=1001&type=view",
                new UrlBuilder(" http://host/ierp ", "caqm_cerexamine ").setParameter("formPkId", " 1001")
                        .setParameter(" type", "view").builder());
        assertEquals("ctx/?formId=f", new UrlBuilder("ctx", "f").builder());
    }
}
