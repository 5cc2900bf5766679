/*
 * Update-check reply carrying the app's name, its version, a message, an update flag and a
 * download address. All of these are strings, alongside the base response fields.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 更新检查实体类
 */
public class UpdateInspect extends BaseResponse{

	private static final long serialVersionUID = -8556873209968933825L;
	
	private String software_name;
	private String software_version;
	private String update_message;
	/**
	 * Kept as a string; the flag values the server uses are not interpreted in this class.
	 */
	private String is_update;
	/**
	 * Returned as received, with no prefix added, unlike the goods image getters.
	 */
	private String url;
	
	public String getSoftware_name() {
		return software_name;
	}
	public void setSoftware_name(String software_name) {
		this.software_name = software_name;
	}
	public String getSoftware_version() {
		return software_version;
	}
	public void setSoftware_version(String software_version) {
		this.software_version = software_version;
	}
	public String getUpdate_message() {
		return update_message;
	}
	public void setUpdate_message(String update_message) {
		this.update_message = update_message;
	}
	public String getIs_update() {
		return is_update;
	}
	public void setIs_update(String is_update) {
		this.is_update = is_update;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
}
