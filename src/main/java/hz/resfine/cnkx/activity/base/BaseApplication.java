/*
 * Start-up for the whole app: initialises the cache manager, sets up the shared image loader with
 * default options that cache both in memory and on disk, and creates the location service, kept in
 * a public field.
 */
package hz.resfine.cnkx.activity.base;

import android.app.Application;

import com.baidu.location.service.LocationService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sd.core.common.CacheManager;

/**
 * 应用入口：缓存、图片加载与定位服务
 */
public class BaseApplication extends Application {
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		CacheManager.init(this);
		// These defaults apply to every displayImage call made without its own options, including
		// those in the adapters.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		// Built from the application context so the service holds no reference to a single screen.
		locationService = new LocationService(getApplicationContext());
	}
}
