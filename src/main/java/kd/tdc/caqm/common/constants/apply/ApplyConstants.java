/*
 * Constants of certification applications. reduceApplyNumOpKeySet holds the operation keys after
 * which an application no longer counts towards its plan's number of applicants.
 */
package kd.tdc.caqm.common.constants.apply;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ApplyConstants {

    public static final Set<String> reduceApplyNumOpKeySet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "delete", "unsubmit", "discard", "terminate")));

    private ApplyConstants() {
    }
}
