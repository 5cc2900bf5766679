/*
 * Common serializable parent for model classes; holds no state of its own.
 */
package hz.resfine.cnkx.model.base;

import java.io.Serializable;

/**
 * 基础MODEL
 */
public abstract class BaseModel implements Serializable {
	private static final long serialVersionUID = 2085645529977627985L;

	public BaseModel() {
	}

}
