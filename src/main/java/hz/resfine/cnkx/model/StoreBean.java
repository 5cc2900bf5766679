/*
 * Represents one store header row in the cart list. The constructor sets the id, the name and the
 * initial checked state. After that, only the checked state can change, through setIsChecked, and
 * only the name and the checked state can be read back.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 购物车列表的店铺行
 */
public class StoreBean extends BaseModel {
	private static final long serialVersionUID = 8313609602056432275L;
	private String id;
	private String name;
	private boolean isChecked;

	public StoreBean(String id, String name, boolean isChecked, boolean isEditing) {
		this.id = id;
		this.name = name;
		this.isChecked = isChecked;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
