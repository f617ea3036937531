/*
 * Shows the web page passed in the "Url" intent extra inside a WebView, first injecting the cookie
 * from GetCookiesTask when its domain covers the page host, and exposes a JavaScript bridge named
 * "detail". The page calls StartChat on the bridge, and the call is posted through handler onto
 * the main thread, where actionType picks chat, share or nothing. Links to the same host stay in
 * the WebView and overwrite weburl, which both the share action and the retry button reuse; links
 * to other hosts open in the system browser. On destroy, the WebView databases and cache
 * directories are deleted recursively.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.OnekeyShareEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.task.GetCookiesTask;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.ShareSdk;
import com.cynetia.scalendar.R;

import io.rong.imkit.RongIM;

import java.io.File;

import org.apache.http.cookie.Cookie;

@SuppressLint("SetJavaScriptEnabled")
public class DetailsActivity extends Activity implements android.view.View.OnClickListener {
	
	/**
	 * loading shows the spinner and is switched to the error image on failure; refresh is shown
	 * only after a load error.
	 */
	ImageView goback, loading, refresh,shareto;
	private Handler handler;
	private WebView myWebView;
	TextView btn1;
	TextView btn2;
	TextView btn3;
	TextView btn4;
	TextView btn5;
	
	/**
	 * weburl starts as the intent extra and is replaced by each same-host link the page follows.
	 */
	String weburl,client_id;
	int server_id;
	public static final int REQUEST_DETAIL=100;
	
	private final static int TYPE_SHOWSHARE = 0;
	
	private final static int TYPE_ONLINECHAT = 3;
	private final static int TYPE_ADDFRIEND = 4;
	private final static int TYPE_CREATORDER = 5;
	
	/**
	 * In this class it is assigned only TYPE_SHOWSHARE, here and by the share button.
	 */
	private int actionType = TYPE_SHOWSHARE;// 默认显示分享

	App app;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		handler = new Handler();
		weburl = getIntent().getStringExtra("Url");
		
		initview();
		// With a missing or empty URL the WebView is never set up and myWebView stays null, which
		// is why onKeyDown and onClick check it for null.
		if(weburl!=null && !weburl.equals("")){
			setWebview();
		}else {
			Toast.makeText(this, getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void initview(){
		app=(App) getApplication();
		client_id=app.getUserEntity().getId();
		
		goback=(ImageView) findViewById(R.id.close_imageview);
		loading=(ImageView) findViewById(R.id.loading_image2);
		refresh = (ImageView) findViewById(R.id.detail_refresh);
		shareto=(ImageView) findViewById(R.id.header_imageview);
		shareto.setImageResource(R.drawable.ic_share);
		shareto.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		shareto.setOnClickListener(this);
	}
	
	public void setWebview() {
		//解决WebView cookie问题
		CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies left by earlier pages are removed before the fetched cookie is set.
        cookieManager.removeSessionCookie();
        
        Cookie cookie = GetCookiesTask.setcookie();
        // The cookie goes only to its own domain: a page on m.example.com gets a cookie for
        // ".example.com", while a page on other.org gets none.
        if (cookie != null && isCookieDomainOf(weburl, cookie.getDomain())) {
				String value = cookie.getName() + "=" + cookie.getValue()
						+ "; domain=" + cookie.getDomain();
				cookieManager.setCookie(weburl, value);
				CookieSyncManager.getInstance().sync();
			}
        
        myWebView = (WebView) findViewById(R.id.myWebView);
		WebSettings webSettings = myWebView.getSettings();
		//解决webView加载的图片优化
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webSettings.setDatabaseEnabled(true);
		// The string is appended with no separator; clearWebViewCache builds the same string, so
		// the two must change together.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "DetailsCache";
		Log.i("webCache", "cacheDirPath=" + cacheDirPath);
		// 设置数据库缓存路径
		webSettings.setDatabasePath(cacheDirPath);
		// 设置 Application Caches 缓存目录
		webSettings.setAppCachePath(cacheDirPath);
		// 开启 Application Caches 功能
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// 设置wide viewport
		webSettings.setUseWideViewPort(true);
		// 设置单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		myWebView.requestFocus();// 获取焦点

		// Page scripts reach JsInteration as window.detail; its calls arrive off the UI thread.
		myWebView.addJavascriptInterface(new JsInteration(), "detail");// Js接口

		// 加载页面
		myWebView.setWebChromeClient(new WebChromeClient() {

		});

		myWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 同一站点的链接在WebView里打开（网页接口只对它开放），其他站点交给系统浏览器
				String host = Uri.parse(url).getHost();
				// For example, with weburl on a.example.com a link to b.example.com opens in the
				// browser; URLs without a host, such as mailto: links, also leave the app.
				if (host == null || !host.equalsIgnoreCase(Uri.parse(weburl).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				weburl=url;
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Without a network at finish time the loading image stays up and the page stays
				// hidden.
				if (NetworkUtils.isNetworkAvailable(DetailsActivity.this)){
					loading.setVisibility(View.GONE); // 页面加载完毕, 关闭加载动画
					myWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				loading.setImageResource(R.drawable.loading_error3);
				loading.setVisibility(View.VISIBLE);
				myWebView.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
				// A new retry listener is set on each error; it reloads the latest weburl, not
				// necessarily the URL that failed.
				refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(NetworkUtils.NetworkTips(v.getContext())){
							myWebView.loadUrl(weburl);// 重新加载
							refresh.setVisibility(View.GONE);
							loading.setImageResource(R.drawable.loading2);
						}
					}
				});
				System.out.println("出错了" + errorCode);
			}
		});
		myWebView.loadUrl(weburl);
		
		
		
	}
	
	/**
	 * Strips one leading dot from the cookie domain, then accepts the host if it equals the domain
	 * or ends with "." plus the domain; "badexample.com" does not match "example.com" because the
	 * dot is required.
	 */
	private static boolean isCookieDomainOf(String url, String domain) {
		if (url == null || domain == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String d = domain.startsWith(".") ? domain.substring(1) : domain;
		// A domain of just "." is empty after stripping and is rejected.
		if (host == null || d.length() == 0) {
			return false;
		}
		return host.equalsIgnoreCase(d)
				|| host.toLowerCase().endsWith("." + d.toLowerCase());
	}
	
	
	/**
	 * Only StartChat does any work; sendMessage and getMessage have empty bodies.
	 */
	public class JsInteration {
		
		 @JavascriptInterface
		 public void sendMessage() {
		 }
		
		 @JavascriptInterface
		 public void getMessage(String message,String name) {
		 }
		
		/**
		 * 由网页调用，根据actionType执行聊天、分享等操作
		 */

		@JavascriptInterface
		public void StartChat(final String friend_id,String service_id,final String phone,final String friend_name,String service_name, String service_price,String service_unit,final String imagepath) {
			// Posted to the main thread because Toast, starting a chat and showing the share sheet
			// must run on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Branches are tried in order; a chat, add-friend or order request whose
					// parameter checks fail falls through to the final toast.
					if(actionType == TYPE_ONLINECHAT && phone!= null && !phone.equals("")){
						//在线聊天
						RongIM.getInstance().startPrivateChat(DetailsActivity.this,phone, friend_name);
						
					}else if(actionType == TYPE_ADDFRIEND && friend_id!= null && !friend_id.equals("")){
						AfterAddFriendHandler aHandler = new AfterAddFriendHandler();
						GetFriendListHandler gHandler = new GetFriendListHandler();
					}else if(actionType == TYPE_CREATORDER && friend_name != null && service_name!= null){
						//预约下单：不做处理
					}else if(actionType == TYPE_SHOWSHARE){
						//分享
						OnekeyShareEntity oksEntity = new OnekeyShareEntity();
						oksEntity.setTitle(friend_name);
						oksEntity.setText(service_name);
						oksEntity.setUrl(weburl);
						// The literal text "null" counts as no image; a relative path such as
						// "img/a.jpg" becomes Constant.url + "/img/a.jpg".
						if(imagepath != null && !imagepath.equals("null") && !imagepath.equals("")){
							if(imagepath.startsWith(Constant.url)){
								oksEntity.setImage(imagepath);
							}else{
								oksEntity.setImage(Constant.url + "/" + imagepath);
							}
						}
						ShareSdk.showShare(DetailsActivity.this, oksEntity, 0);
					}else{
						Toast.makeText(DetailsActivity.this, getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	// 拦截webview的返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = true;
			// Back first walks the WebView history; returning true consumes the key so the
			// activity stays open until there is no page to go back to.
			if (keyCode == KeyEvent.KEYCODE_BACK && myWebView != null && myWebView.canGoBack()) {
				myWebView.goBack(); // goBack()表示返回webView的上一页面
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}

		/**
		 * 清除WebView缓存
		 */
		public void clearWebViewCache() {

			// 清理Webview缓存数据库
			try {
				// A failure in either delete is only logged so the directory cleanup below still
				// runs.
				deleteDatabase("webview.db");
				deleteDatabase("webviewCache.db");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// WebView 缓存文件
			File appCacheDir = new File(getFilesDir().getAbsolutePath()
					+ "DetailsCache");
			// appCacheDir is the path given to setDatabasePath and setAppCachePath in setWebview.
			Log.e("", "appCacheDir path=" + appCacheDir.getAbsolutePath());

			File webviewCacheDir = new File(
					getCacheDir().getAbsolutePath() + "/webviewCache");
			Log.e("", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

			// 删除webview 缓存目录
			if (webviewCacheDir.exists()) {
				deleteFile(webviewCacheDir);
			}
			// 删除webview 缓存 缓存目录
			if (appCacheDir.exists()) {
				deleteFile(appCacheDir);
			}
		}

		/**
		 * 递归删除 文件/文件夹
		 */
		public void deleteFile(File file) {

			Log.i("delectFile", "delete file path=" + file.getAbsolutePath());

			// Directory contents are deleted depth-first before the directory itself; the delete
			// after the branch removes the directory, or is a repeat call on an already deleted
			// file.
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
				file.delete();
			} else {
				Log.e("e", "delete file no exists " + file.getAbsolutePath());
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.close_imageview:
				finish();
				break;
			case R.id.header_imageview:
				actionType = TYPE_SHOWSHARE;
				if (myWebView != null) {
					// ShareSdk.showShare is reached only through StartChat, so the share sheet
					// depends on the page script calling back into the bridge.
					myWebView.loadUrl("javascript:A()");
				}
				break;
			}

		}
		
		
		/**
		 * what 1 forwards message 1 to ClientsFragment.gFLHandler and reports success; 2 reports
		 * failure; 3 reports an existing friend; other codes are ignored.
		 */
		public class AfterAddFriendHandler extends Handler {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final Message message;
				switch (msg.what) {
				case 1:
					message = ClientsFragment.gFLHandler.obtainMessage();
					message.what = 1;
					ClientsFragment.gFLHandler.sendMessage(message);
					Toast.makeText(DetailsActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(DetailsActivity.this, "添加好友失败，请返回重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(DetailsActivity.this, "对方已经是你的好友，请勿重复添加", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
		
		/**
		 * Only logs whether msg.obj was set.
		 */
		public class GetFriendListHandler extends Handler {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					Log.i("FriendList", "msg.obj is add!");
				}else {
					Log.i("FriendList", "msg.obj is null!");
				}
				
			}
		}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// data is read without a null check, so a RESULT_OK reply to REQUEST_DETAIL must carry
			// an Intent; a missing "Notestate" counts as failure.
			if (resultCode == RESULT_OK && requestCode == REQUEST_DETAIL) {
				Boolean isSuccess = data.getBooleanExtra("Notestate", false);
				if (isSuccess) {
					Toast.makeText(this, "预约成功", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(this, "对不起，保存失败", Toast.LENGTH_LONG).show();
				}
			}
			
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Runs after super.onDestroy, so each new DetailsActivity starts with no WebView cache
			// from the last one.
			clearWebViewCache();
		}
		
		
}
