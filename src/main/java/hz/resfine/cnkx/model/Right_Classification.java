package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 分类页右侧的分类
 */
public class Right_Classification extends BaseModel {
	private static final long serialVersionUID = 140072845671989610L;
	private String cat_id;
	private String cat_name;
	private String cat_img;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getCat_img() {
		return cat_img;
	}

	public void setCat_img(String cat_img) {
		this.cat_img = cat_img;
	}
}
