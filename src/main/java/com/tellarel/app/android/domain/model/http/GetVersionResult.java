/*
 * Holds a version-check reply as plain string fields. It has no success field: success is inferred
 * from whether a version was set, so ResultBase.getWhat returns 1 whenever version is non-null and
 * 2 otherwise. The minimum-version fields and the update message are stored as given.
 */
package com.tellarel.app.android.domain.model.http;

import com.tellarel.app.android.domain.model.ResultBase;

public class GetVersionResult extends ResultBase {

	private String version;

	private String versionCode;

	private String url;

	private String minVersion;

	private String minVersionCode;

	private String updateMsg;

	public String getMinVersion() {
		return minVersion;
	}

	public String getMinVersionCode() {
		return minVersionCode;
	}

	@Override
	public String getSuccess() {
		// Any non-null version counts as success, so a reply that never sets version makes getWhat
		// return 2.
		return version == null ? "false" : "true";
	}

	public String getUpdateMsg() {
		return updateMsg;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public void setMinVersionCode(String minVersionCode) {
		this.minVersionCode = minVersionCode;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

}
