/*
 * Holds one banner or ad slot entry as three plain strings, an image reference, a display name and
 * a link target, each with a getter and a setter.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 轮播图与广告位
 */
public class BannerAdvData extends BaseModel {
	private static final long serialVersionUID = 3573245246403580288L;
	private String image;
	private String name;
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
