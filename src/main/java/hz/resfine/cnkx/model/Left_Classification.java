package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;
import java.util.List;

/**
 * 分类页左侧的一级分类
 */
public class Left_Classification extends BaseResponse {
	private static final long serialVersionUID = 3709143168639608401L;
	private List<Right_Classification> list;

	public List<Right_Classification> getList() {
		return list;
	}

	public void setList(List<Right_Classification> list) {
		this.list = list;
	}
}
