/*
 * Supplies, per bill identifier, the history-related field paths that the common HR filter applies
 * to that bill. The table is built once at class load. hisFieldsMap returns that same map on every
 * call.
 */
package kd.tdc.caqm.bussiness.application.service.impl;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.tdc.caqm.bussiness.application.service.IHRCommonFilterService;

/**
 * 
 * <p>人事公共过滤-业务单据过滤扩展</p>
 * 
 *
 */
public class HRCommonFilterServiceExtendServiceImpl implements IHRCommonFilterService {

	/**
	 * 历史字段map,<key:单据标识、value:历史字段标识集合>
	 */
	private static final Map<String, Set<String>> HIS_FIELDS_MAP;
	static {
		// A capacity of 16 holds the eleven entries without resizing: 16 × 0.75 gives a threshold
		// of 12, above 11.
		Map<String, Set<String>> map = new HashMap<>(16);

		map.put("caqm_cerapplybill", Sets.newHashSet("adminorghis.id", "positionhis.id"));
		map.put("caqm_qualexamine", Sets.newHashSet("companyhis.id", "adminorghis.id", "positionhis.id"));
		// Bills tied to an application reach company, department and position through the cerapply
		// reference.
		map.put("caqm_examschedule", Sets.newHashSet("cerapply.company.id", "cerapply.department.id", "cerapply.position.id"));
		map.put("caqm_cerexamine", Sets.newHashSet("cerapply.company.id", "cerapply.department.id", "cerapply.position.id"));
		map.put("caqm_cerresolution", Sets.newHashSet("cerapply.company.id", "cerapply.department.id", "cerapply.position.id"));
		map.put("caqm_publicityresult", Sets.newHashSet("adminorghis.id", "position.id", "job.id"));
		
		// Appeal bills reach their fields through the cerappeal reference. The set of paths
		// differs from bill to bill.
		map.put("caqm_appealcommbill", Sets.newHashSet("cerappeal.adminorghis.id"));
		map.put("caqm_appealexambill", Sets.newHashSet("cerappeal.companyhis.id", "cerappeal.adminorghis.id", "cerappeal.positionhis.id"));
		map.put("caqm_appealdeal", Sets.newHashSet("cerappeal.adminorghis.id"));
		map.put("caqm_appealarrange", Sets.newHashSet( "cerappeal.adminorghis.id", "cerappeal.positionhis.id"));
		map.put("caqm_appealreso", Sets.newHashSet("cerappeal.companyhis.id", "cerappeal.adminorghis.id", "cerappeal.positionhis.id"));

		HIS_FIELDS_MAP = map;
	}

	/**
	 * The returned map and its sets are mutable HashMaps shared by all callers, so callers must
	 * not modify them.
	 */
	@Override
	public Map<String, Set<String>> hisFieldsMap() {
		return HIS_FIELDS_MAP;
	}

}
