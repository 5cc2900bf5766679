/*
 * Home page reply bundling six sections: a banner block and an ad block, a menu, and three product
 * slots for best, hot and new goods. The constructor sets nothing, so every field starts null.
 * Each getter can return null until its setter is called.
 */
package hz.resfine.cnkx.model.response;

import hz.resfine.cnkx.model.BannerAdvData;
import hz.resfine.cnkx.model.GoodData;
import hz.resfine.cnkx.model.MenuData;
import hz.resfine.cnkx.model.base.BaseResponse;

public class IndexResponse extends BaseResponse {
	private static final long serialVersionUID = 767204620293226478L;
	private BannerAdvData bannerData;
	private MenuData menuData;
	/**
	 * Same type as bannerData, kept separate for the ad block.
	 */
	private BannerAdvData advData;
	/**
	 * Each of these slots holds a single GoodData rather than a list.
	 */
	private GoodData bestData;
	private GoodData hotData;
	private GoodData newData;

	public IndexResponse() {
	}

	public BannerAdvData getBannerData() {
		return bannerData;
	}

	public void setBannerData(BannerAdvData bannerData) {
		this.bannerData = bannerData;
	}

	public MenuData getMenuData() {
		return menuData;
	}

	public void setMenuData(MenuData menuData) {
		this.menuData = menuData;
	}

	public BannerAdvData getAdvData() {
		return advData;
	}

	public void setAdvData(BannerAdvData advData) {
		this.advData = advData;
	}

	public GoodData getBestData() {
		return bestData;
	}

	public void setBestData(GoodData bestData) {
		this.bestData = bestData;
	}

	public GoodData getHotData() {
		return hotData;
	}

	public void setHotData(GoodData hotData) {
		this.hotData = hotData;
	}

	public GoodData getNewData() {
		return newData;
	}

	public void setNewData(GoodData newData) {
		this.newData = newData;
	}
	
	
	
}
