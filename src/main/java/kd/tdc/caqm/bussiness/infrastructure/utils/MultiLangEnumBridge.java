/*
 * Holds a description, a resource ID and a system type, and passes them to ResManager.loadKDString
 * to get the text for the current language, with no format arguments. The no-argument constructor
 * leaves all three fields null.
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
	//描述
	private String description;
	//资源ID
	private String resourceID;
	//系统类型
	private String systemType;

	public MultiLangEnumBridge() {
	}

	public MultiLangEnumBridge(String description, String resourceID, String systemType) {
		this.description = description;
		this.resourceID = resourceID;
		this.systemType = systemType;
	}

	public String loadKDString() {
		return ResManager.loadKDString(getDescription(), getResourceID(), getSystemType(), new Object[0]);

	}

	public String getDescription() {
		return description;
	}


	public String getResourceID() {
		return resourceID;
	}


	public String getSystemType() {
		return systemType;
	}

}
