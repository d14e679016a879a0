/*
 * Entities of the workbench. WORK_BENCH_ENTITY_NAMES are the bills whose services answer
 * permission-scoped to-do queries (PremInfoInterface) plus the certification plan.
 * ONLY_QUERY_DATA_RULE_ENTITY_NAMES are those whose to-do queries filter by function permission
 * and data rule only, so their org scopes are not looked up.
 */
package kd.tdc.caqm.common.constants.workbench;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PermConstants {

    public static final List<String> WORK_BENCH_ENTITY_NAMES = Collections.unmodifiableList(Arrays.asList(
            "caqm_cerapplybill", "caqm_examschedule", "caqm_qualexamine", "caqm_appealarrange", "caqm_appealdeal",
            "caqm_cerplan"));

    public static final List<String> ONLY_QUERY_DATA_RULE_ENTITY_NAMES = Collections.unmodifiableList(Arrays.asList(
            "caqm_examschedule", "caqm_qualexamine", "caqm_appealarrange"));

    private PermConstants() {
    }
}
