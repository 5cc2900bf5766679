package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;
import java.util.List;

/**
 * 环信通讯录
 */
public class HXAddressBook extends BaseResponse {
	private static final long serialVersionUID = 7531251015588287808L;
	private List<HXlookup> list;

	public List<HXlookup> getList() {
		return list;
	}

	public void setList(List<HXlookup> list) {
		this.list = list;
	}
}
