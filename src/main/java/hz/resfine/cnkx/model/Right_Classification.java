package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 分类页右侧的分类
 */
public class Right_Classification extends BaseModel {
	/**
	 * Adds no fields or methods to BaseModel; it only fixes its serialVersionUID.
	 */
	private static final long serialVersionUID = 140072845671989610L;
}
