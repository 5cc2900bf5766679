/*
 * Holds one headline entry as two strings: the short title shown to the user and the URL that the
 * entry points to.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 头条
 */
public class ToDayHeadlines extends BaseModel {
	private static final long serialVersionUID = 8429068380342891907L;
	private String url;
	private String short_title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShort_title() {
		return short_title;
	}

	public void setShort_title(String short_title) {
		this.short_title = short_title;
	}
}
