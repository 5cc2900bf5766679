/*
 * Describes one icon menu entry as three strings, a display name, an image reference and a link,
 * each with a plain getter and setter. The fields keep the menu_ prefix in their names, and so do
 * their accessors.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 首页图标菜单
 */
public class MenuData extends BaseModel {
	private static final long serialVersionUID = 6994653839304179149L;
	private String menu_name;
	private String menu_img;
	private String menu_url;

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public String getMenu_img() {
		return menu_img;
	}

	public void setMenu_img(String menu_img) {
		this.menu_img = menu_img;
	}

	public String getMenu_url() {
		return menu_url;
	}

	public void setMenu_url(String menu_url) {
		this.menu_url = menu_url;
	}
}
