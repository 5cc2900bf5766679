/*
 * Hosts a pull-to-refresh WebView that loads a shop page named by the launching intent, and routes
 * each in-page link either back into the WebView or out to native screens, payment apps, the
 * dialer or a location-then-ride flow. onCreate builds the page and installs a WebViewClient and a
 * WebChromeClient, and SampleWebViewClient.shouldOverrideUrlLoading does most of the routing. A
 * WeChat payment runs through the async manager: the link handler stores a rewritten URL in wxpay
 * and fires request 10001, doInBackground fetches the pay info, and onSuccess hands it to the
 * WeChat API. A file pick from a page upload field parks its callback in a field until
 * onActivityResult delivers the chosen Uri. Location updates, started from one article link,
 * arrive in onReceiveLocation and open the ride page.
 */
package hz.resfine.cnkx.activity.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sd.core.common.ActivityPageManager;
import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.sd.core.utils.NToast;
import com.sdu.didi.openapi.DIOpenSDK;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.fragment.MainActivity;
import hz.resfine.cnkx.model.WXPayInfo;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.utils.CommonUtils;
import hz.resfine.cnkx.utils.NetUtils;
import hz.resfine.cnkx.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * 普通的网页界面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class BaseWebActivity extends BaseActivity implements OnDataListener,
		PullToRefreshBase.OnRefreshListener<WebView>, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		View.OnClickListener, BDLocationListener {
	/**
	 * Set in onCreate and nulled in onDestroy; toasts, dialogs and the SDK calls below use it.
	 */
	protected Context mContext;
	protected RelativeLayout layout_head;
	protected ImageView btn_left, btn_right;
	protected TextView tv_title;

	private AsyncTaskManager mAsyncTaskManager;
	/**
	 * Subclass content passed to the overridden setContentView methods is added into this
	 * container.
	 */
	private PullToRefreshWebView pullRefreshWebView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super.setContentView because this class overrides setContentView to add views into
		// pullRefreshWebView, which is still null at this point.
		super.setContentView(R.layout.layout_web_base);
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = this;
		Intent intent = this.getIntent();
		// The launching intent must carry extras with a "url" entry; a null bundle or url throws
		// below.
		Bundle bundle = intent.getExtras();

		pullRefreshWebView = (PullToRefreshWebView) super
				.findViewById(R.id.pulltorefreshwebview);
		pullRefreshWebView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<WebView>) this);
		webView = pullRefreshWebView.getRefreshableView();// web控件
		String url = bundle.getString("url");
		String scan = bundle.getString("type");
		// A missing type is treated as empty so the equals check below can run.
		if (scan == null) {
			scan = "";
		}
		// Unless type is "scan", a URL lacking the mobile shop prefix is taken as relative and the
		// prefix is prepended, so "goods.php?id=3" becomes the prefix followed by
		// "goods.php?id=3"; scan URLs load unchanged.
		if(!scan.equals("scan")){
			if((url.indexOf("http://www.shop.example/mobile/"))==-1){
				url="http://www.shop.example/mobile/"+url;
			}
		}
	
		// Cookies are copied into the WebView only for shop hosts and never for the password-reset
		// page, and this runs before loadUrl so the first request can carry them.
		if(!url.contains("findPwd.php") && isShopUrl(url)){
			NetUtils.setCookie(this, url,webView);
		}
		System.out.println("-----http->" + url);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true); // 启用JS
		// 覆盖WebView默认通过第三方或者系统浏览器打开网页的行为，使网页用WebView显示
		webView.setWebViewClient(new SampleWebViewClient(this));

		layout_head = (RelativeLayout) super.findViewById(R.id.layout_head);
		btn_left = (ImageView) super.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (ImageView) super.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		tv_title = (TextView) super.findViewById(R.id.tv_title);
		mAsyncTaskManager = AsyncTaskManager.getInstance(mContext);
		ActivityPageManager.getInstance().addActivity(this);
		// Each file-chooser hook stores its callback in a field and starts a chooser activity;
		// onActivityResult matches the request code to find which callback to complete.
		webView.setWebChromeClient(new WebChromeClient() {
			// The openFileChooser overloads share request code 1 and the single-Uri callback; the
			// two-argument one accepts any type, the other two only images.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}


			// Uses request code 2 with the Uri[] callback; returning true tells the WebView the
			// callback will be completed later.
			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				mFilePathCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
				return true;
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Titles longer than 10 characters keep the first 10 plus "...", so a 14-character
				// title shows 10 characters and "...", while a 10-character title shows whole.
				if (null != title) {
					if (10 < title.length()) {
						tv_title.setText(title.substring(0, 10) + "...");
					} else {
						tv_title.setText(title);
					}
				}
			}

		});
	}

	// 下拉刷新
	@Override
	public void onRefresh(final PullToRefreshBase<WebView> refreshView) {
		// The spinner is cleared after a fixed 1 second whether or not the reload has finished.
		webView.reload();
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.onRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void setContentView(View view) {
		// Weight 1.0 with match-parent size makes the added view fill the pull-to-refresh
		// container.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		pullRefreshWebView.addView(view, lp);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent and hands the view to setContentView(View), so layout resources
		// also land in the refresh container.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(view);
	}

	/**
	 * Stays null until the location article link is tapped, which is why onStop checks it.
	 */
	private LocationService locationService;
	
	@Override
	protected void onStop() {
		// Unregistering before stopping keeps later location callbacks from reaching this
		// activity.
		if(locationService!=null){
			// 停止定位服务
	        locationService.unregisterListener(this);
	        locationService.stop();
		}
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityPageManager.unbindReferences(pullRefreshWebView);
		ActivityPageManager.getInstance().removeActivity(this);
		pullRefreshWebView = null;
		mContext = null;

	}

	@Override
	public void request(int requsetCode) {
		// Both request overloads pass this as the listener, so results come back through
		// doInBackground, onSuccess and onFailure.
		mAsyncTaskManager.request(requsetCode, this);
	}

	@Override
	public void request(int requsetCode, boolean isCheckNetwork) {
		mAsyncTaskManager.request(requsetCode, isCheckNetwork, this);
	}

	@Override
	public void cancelRequest() {
		mAsyncTaskManager.cancelRequest();
	}

	private IWXAPI api;
	private ProgressDialog pd;

	/**
	 * Holds the rewritten WeChat payment URL; the link handler sets it just before firing request
	 * 10001.
	 */
	private String wxpay;
	
	/**
	 * Request codes 1 and 2 tell onActivityResult whether to complete the single-Uri or the Uri[]
	 * callback.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;
	
	private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	private ValueCallback<Uri[]> mFilePathCallback;

	private static boolean isShopUrl(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("shop.example") || host.endsWith(".shop.example");
	}

	/**
	 * 支付
	 * */
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		Object obj = "";

		switch (requestCode) {
		// Request 10001 dismisses the progress dialog shown by the link handler, then fetches pay
		// info for wxpay; a null wxpay falls back to the base class result.
		case 10001:
			if(pd!=null){
				pd.dismiss();
			}
			if(wxpay==null){
				Toast.makeText(mContext, "数据请求不能为空", Toast.LENGTH_SHORT).show(); 
				obj = super.doInBackground(requestCode);
			}else{
				HomeAction service = new HomeAction(mContext);
				RequestParams params = new RequestParams();
				obj = service.getWXPayInfo(wxpay, params);
				
			}
			break;
		default:
			obj = super.doInBackground(requestCode);
			break;
		}
		return obj;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case 10001:

			// Copies the server-signed fields into a PayReq, sends it to the WeChat app and closes
			// this page.
			WXPayInfo wxPayInfo =(WXPayInfo) result;
			 api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
				PayReq req = new PayReq();
				req.appId = wxPayInfo.getAppid();
				req.partnerId = wxPayInfo.getPartnerid();
				req.prepayId = wxPayInfo.getPrepayid();
				req.nonceStr = wxPayInfo.getNoncestr();
				req.timeStamp = wxPayInfo.getTimestamp();
				req.packageValue = wxPayInfo.getPackage();
				req.sign = wxPayInfo.getSign();
				req.extData = "app data"; // optional
				api.sendReq(req);
				this.finish();
		
			break;
		default:
			// Any other request's result is treated as a URL string and loaded, with the same
			// cookie rule as onCreate.
			if(!result.toString().contains("findPwd.php") && isShopUrl(result.toString())){
				NetUtils.setCookie(this, result.toString(),webView);
			}
			webView.loadUrl(result.toString());
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Only the three known failure states show a toast; other states and the request code are
		// ignored.
		switch (state) {
		case AsyncTaskManager.REQUEST_ERROR_CODE:
			NToast.shortToast(mContext, R.string.common_request_error);
			break;
		case AsyncTaskManager.HTTP_NULL_CODE:
			NToast.shortToast(mContext, R.string.common_network_unavailable);
			break;
		case AsyncTaskManager.HTTP_ERROR_CODE:
			NToast.shortToast(mContext, R.string.common_network_error);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null callback means no pick is pending; a cancelled or empty result still completes
		// the callback with null, and the field is cleared so each callback is used once.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}

		if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {

            if (null == mFilePathCallback)
                return;

            // The single chosen Uri is wrapped in a one-element array, or null when nothing was
            // picked.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			Uri[] uris = result == null ? null : new Uri[]{result};
			try {
				mFilePathCallback.onReceiveValue(uris);
			}catch(Exception e){
				System.out.println("----BaseWebActivity-->"+e);
			}
            mFilePathCallback = null;
        }

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and only closes the activity from the first page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void reLoad() {
		Intent intent = getIntent();
		// Restarts this activity with its own intent, suppressing transitions both before and
		// after finish so the reload shows no animation.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		
	}
	@Override
	public void setHeadVisibility(int visibility) {
		layout_head.setVisibility(visibility);

	}

	@Override
	public void setTitle(int titleId) {
		tv_title.setText(getString(titleId));
	}

	@Override
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		// The right button closes the page; the left one acts like the back key.
		switch (v.getId()) {
		case R.id.btn_right:// 首页
			finish();
			break;

		case R.id.btn_left:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}

	}

	// 上拉/下拉刷新

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
		// The ScrollView pull only clears its spinner after 1 second; nothing is reloaded.
		Log.i("i", "PullToRefreshBase<ScrollView");
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.onRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	private class SampleWebViewClient extends WebViewClient {
		/**
		 * Kept to construct the PayTask, which needs an activity.
		 */
		private FragmentActivity activity;
		public SampleWebViewClient(FragmentActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Returns true for every URL, so the WebView never navigates on its own and every page
			// change is an explicit loadUrl or intent. Shop URLs are tested in order, Alipay order
			// first, then WeChat pay, then fixed pages and substring matches, and the first match
			// wins, so a cart URL containing "login" would open the login screen.
			if(isShopUrl(url)){
				System.out.println("-----url->" + url);
				final String shopping_cart = "http://www.shop.example/mobile/flow.php";
				final String shopping_cart1 = "http://www.shop.example/mobile/flow.php?step=cart";
				String user = "http://www.shop.example/mobile/user.php";
				String index = "http://www.shop.example/mobile/";
				String classification = "http://www.shop.example/mobile/catalog.php";
				final PayTask task=new PayTask(activity);
				// A non-empty result marks an Alipay payment page; h5Pay blocks, so it runs on a
				// new thread, and the return URL is loaded back on the UI thread because WebView
				// calls belong there.
				final String ex = task.fetchOrderInfoFromH5PayUrl(url);
				if(!TextUtils.isEmpty(ex)){
					if(CommonUtils.checkAliPayInstalled(mContext)){//判断手机中是否装有支付宝
						new Thread(new Runnable() {
							@Override
							public void run() {
								final H5PayResultModel result = task.h5Pay(ex, true);
								if (!TextUtils.isEmpty(result.getReturnUrl())) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											view.loadUrl(result.getReturnUrl());
										}
									});
								}else{
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											view.canGoBack();
										}
									});
									
								}
							}
						}).start();
						 view.canGoBack();
					}else{
						// Without the Alipay app the payment page is loaded in the WebView
						// instead.
						view.loadUrl(url);
					}
				} else if (url.contains("weixinpay.php?out_trade_no")) {
						//微信支付
					wxpay = url.replace("weixinpay.php", "weixinapppayapi.php");
					pd = new ProgressDialog(mContext);//加载进度框
					pd.setMessage("加载支付中...");
					pd.show();
					// Network is checked before the request; the dialog shown here is dismissed in
					// doInBackground.
					request(10001, true);//调用支付接口,将订单号传值进去
				} else if (url.equals(index)) {
					//返回首页
					finish();
				} else if (url.equals(user)) {//跳到用户板块
					Intent i = new Intent(BaseWebActivity.this, MainActivity.class);
					// The "id" extra picks the MainActivity tab: 2 for user, 1 for cart, 3 for
					// category; index.php opens it without an id and keeps this activity.
					i.putExtra("id", 2);
					startActivity(i);
					finish();
				}else if(url.contains("/article.php?id=16")){
					//打开定位模式
					 // -----------location config ------------
				    locationService = ((BaseApplication) getApplication()).locationService;
					// 获取locationservice实例
					locationService.registerListener(BaseWebActivity.this);
					// Registers this activity for updates and starts the service; each fix arrives
					// in onReceiveLocation until onStop stops it.
					locationService.setLocationOption(locationService.getDefaultLocationClientOption());
				    locationService.start();
				    
				}else if(url.contains("login")){
					// Any shop URL containing "login" opens WXEntryActivity without closing this
					// page.
					Intent i=new Intent(BaseWebActivity.this,WXEntryActivity.class);
					startActivity(i);
				}else if (url.equals(shopping_cart)||url.equals(shopping_cart1)) {//购物车
					Intent i = new Intent(BaseWebActivity.this,
							MainActivity.class);
					i.putExtra("id", 1);
					startActivity(i);
					finish();
				}else if(url.contains("index.php")){
					Intent i = new Intent(BaseWebActivity.this,
				                MainActivity.class);
						     startActivity(i);
				}else if (url.equals(classification)) {//首页跳到分类板块
					Intent i = new Intent(BaseWebActivity.this,
							MainActivity.class);
					i.putExtra("id", 3);
					startActivity(i);
					finish();
				} else{
					view.loadUrl(url);
				}
			}else if(url.startsWith("tel:")){
				// tel: links are handed to the system through ACTION_VIEW rather than loaded.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(intent); 
			} else if(!url.contains("javascript:void(0)")) {
				view.loadUrl(url);
			}
			return true;
		}
	}


@Override
    public void onReceiveLocation(BDLocation location) {
        // A usable fix passes latitude and longitude as strings with the "baidu" map type; a null
        // location or server error opens the ride page with empty parameters. Every update opens
        // the page again until the service is stopped.
        if (null != location && location.getLocType() != BDLocation.TypeServerError) {
            HashMap<String,String> params = new HashMap<String,String>();	
		    params.put("fromlat", location.getLatitude() + "");
		    params.put("fromlng", location.getLongitude() + "");
		    params.put("maptype", "baidu");

           DIOpenSDK.showDDPage( mContext,params);
		   } else {
			   	   HashMap<String,String> params = new HashMap<String,String>();	
		   	   
		           DIOpenSDK.showDDPage( mContext,params);
        }
    }

}
