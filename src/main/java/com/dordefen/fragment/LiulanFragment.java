/*
 * Hosts a browsing tab in a WebView that loads server pages built from Constant.url. onCreateView
 * starts a background cookie request with the phone and password saved in the userInfo
 * preferences. init then configures the WebView, registers JsInteration under the name "liulan"
 * and loads the hot list with the user id and saved coordinates. Newswebview switches between the
 * loading overlay and the page when a load finishes or fails. liulanHandler, exposed statically as
 * llhandler, lets other code switch the page by message code, and JsInteration's detail calls open
 * DetailsActivity.
 */
package com.dordefen.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordefen.activity.DetailsActivity;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.task.GetCookiesTask;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.view.ProgressBarCircularIndeterminate;
import com.cynetia.scalendar.R;

/**
 * 流览
 *
 */
public class LiulanFragment extends Fragment implements View.OnKeyListener{
	/**
	 * These are message codes for liulanHandler. Only CHOOSE_HOT, CHOOSE_NEAR and SELECT_TAGS load
	 * a page; the other codes are accepted and ignored.
	 */
	public static final int SELECT_CITY=1;
	public static final int SELECT_TAGS=2;

	public final static int CHOOSE_HOT=3;
	public final static int CHOOSE_NEAR=4;
	public final static int CHOOSE_CLIENT=5;
	public final static int CHOOSE_MSERVICE=6;
	public static final String HOT_URL = Constant.url+"/androidhotservice.php";
	public static final String NEAR_URL = Constant.url+"/androidnearservice.php";
	public static final String CLASS_URL = Constant.url+"/fenlei4.php";
	public static final String DETAIL_URL= Constant.url+"/androiddetails.php";
	public static final String FSERVICE_URL= Constant.url+"/androidpersonal.php";
	private ProgressBarCircularIndeterminate progressbar;
	private Handler handler;
	View view=null;
	WebView webview;
	String myId;
	ImageView loading;
	ImageView refresh_btn;
	RelativeLayout bg_relative;
	ProgressDialog dialog;
	/**
	 * Static so other screens can post to it. It is replaced on every onCreateView and bound to
	 * the thread that ran it.
	 */
	public static liulanHandler llhandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.tab_fragment_liulan, container,false);
		// JsInteration posts to this handler so that it can start activities on the thread that
		// created the fragment's view, rather than on the JavaScript bridge thread.
		handler = new Handler();
		llhandler = new liulanHandler();
		app = (App)getActivity().getApplication();
		// myId comes from the user entity in App and is put into every page URL built here.
		this.myId = app.getUserEntity().getId();
		SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		final String phone = sp.getString("PHONE", "");
		final String password = sp.getString("PASSWORD", "");
		// The cookie fetch is not awaited, so init and the first loadUrl run without waiting for
		// it.
		new Thread(new Runnable(){
			@Override
			public void run() {
				GetCookiesTask.getcookie(phone, password);		
			}}).start();
		init();
		return view;
	}
	public void init(){
		this.progressbar=(ProgressBarCircularIndeterminate) view.findViewById(R.id.loading_progressbar);
		this.loading=(ImageView) view.findViewById(R.id.loading_image);
		this.refresh_btn=(ImageView) view.findViewById(R.id.liulan_refresh);
		this.bg_relative=(RelativeLayout) view.findViewById(R.id.liulan_bg_layout);
		this.webview=(WebView) view.findViewById(R.id.liulan_webView);
		WebSettings webSettings = webview.getSettings();  
		webview.setOnKeyListener(this);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); 
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		String cacheDirPath = this.getActivity().getFilesDir().getAbsolutePath() +"LiulanCache"; 
		webSettings.setDatabasePath(cacheDirPath);  
        webSettings.setAppCachePath(cacheDirPath);  
        webSettings.setAppCacheEnabled(true);  

		// Enable JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); 

		webSettings.setUseWideViewPort(true); 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webSettings.setUseWideViewPort(true);  
		webSettings.setLoadWithOverviewMode(true);
		
		webview.requestFocus();
		// Page JavaScript reaches this object as window.liulan. Only its @JavascriptInterface
		// methods are callable.
		webview.addJavascriptInterface(new JsInteration(), "liulan");
		webview.setWebChromeClient(new WebChromeClient(){
			
		});

		webview.setWebViewClient(new Newswebview());
		
		// If either coordinate is missing, both become empty strings, so a stored latitude with no
		// longitude still gives "&Latitude=&Longitude=".
		SharedPreferences perPreferences=getActivity().getSharedPreferences("LocationPreferences", getActivity().MODE_PRIVATE);
		String Lat = perPreferences.getString("Latitude",null);
		String Lon = perPreferences.getString("Longitude",null);
		if(Lat == null || Lon == null){
			Lat = "";
			Lon  = "";
		}
		// For example, id 12 with coordinates 30.5 and 114.3 loads
		// HOT_URL?id=12&Latitude=30.5&Longitude=114.3.
		webview.loadUrl(HOT_URL+"?id="+myId+"&Latitude="+Lat+"&Longitude="+Lon);
	}
	private class Newswebview extends WebViewClient{
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When NetworkTips reports no network, flag stays true and the WebView does not
			// navigate. Otherwise the URL is loaded here and the base result is returned.
			boolean flag=true;
			if(NetworkUtils.NetworkTips(getContext())){
				view.loadUrl(url);  
				flag=super.shouldOverrideUrlLoading(view, url); 
			}
			return flag;
		}  
		@Override  
		public void onPageFinished(WebView view, String url) {  
			super.onPageFinished(view, url);  
			// The loading overlay is hidden only when a network is available; otherwise the
			// placeholder stays visible over the page.
			if(NetworkUtils.isNetworkAvailable(getContext())){
				loading.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				bg_relative.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
		        String description, String failingUrl) {
			// Switches to the error state: the page is hidden and the error image, background and
			// refresh button are shown. Each error installs a fresh click listener on the same
			// button, replacing the previous one.
			loading.setImageResource(R.drawable.loading_error2);
			progressbar.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			bg_relative.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.VISIBLE);
			refresh_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 // Retry restores the loading image and spinner, then reloads the hot list
					 // with the stored coordinates rather than the URL that failed.
					 if(NetworkUtils.NetworkTips(getContext())){
						 	loading.setImageResource(R.drawable.loading_cynetia2);
						 	progressbar.setVisibility(View.VISIBLE);
						 	bg_relative.setVisibility(View.GONE);
						 	SharedPreferences perPreferences=getActivity().getSharedPreferences("LocationPreferences", getActivity().MODE_PRIVATE);
							String Lat = perPreferences.getString("Latitude",null);
							String Lon = perPreferences.getString("Longitude",null);
							if(Lat == null || Lon == null){
								Lat = "";
								Lon  = "";
							}
							webview.loadUrl(HOT_URL+"?id="+myId+"&Latitude="+Lat+"&Longitude="+Lon);
					 }
				}
				
			});
			System.out.println("出错了"+errorCode);
		}
	}
	public class JsInteration {  
		  
		@JavascriptInterface
		public void sendMessage() {  
		}  
		  
		@JavascriptInterface
		public void getMessage(String key, String value) {  
		}  
		/**
		 * Page JavaScript calls this off the UI thread, and posting to handler starts
		 * DetailsActivity on the handler's thread. For example, id 7 passes DETAIL_URL?id=7 as the
		 * "Url" extra.
		 */
		@JavascriptInterface
		public void ShowDetail(final int id) {
			handler.post(new Runnable() {  
		        @Override  
		        public void run() { 
		        	Intent intent=new Intent();
		        	String url =DETAIL_URL+"?id="+id;
		        	intent.putExtra("Url", url);
		        	intent.setClass(getActivity(), DetailsActivity.class);
		        	startActivity(intent);
		        }  
		    }); 
			
		}
		@JavascriptInterface
		public void ShowDetail2(final int id) {
			handler.post(new Runnable() {  
		        @Override  
		        public void run() { 
		        	Intent intent=new Intent();
		        	String url =FSERVICE_URL+"?personalid="+id;
		        	intent.putExtra("Url", url);
		        	intent.setClass(getActivity(), DetailsActivity.class);
		        	startActivity(intent);
		        }  
		    }); 
			
		}
	}  
	public final class liulanHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String url;
			String Lat,Lon;
			Bundle mbundle=null;
			// CHOOSE_HOT and CHOOSE_NEAR take coordinates from the message bundle, while
			// SELECT_TAGS reads them from LocationPreferences, as init does.
			switch (msg.what) {
			case CHOOSE_HOT:	
				mbundle=msg.getData();	
				Lat = mbundle.getString("Latitude");
				Lon = mbundle.getString("Longitude");
				if(Lat == null || Lon == null){
					Lat = "";
					Lon  = "";
				}
				url = HOT_URL+"?id="+myId+"&Latitude="+Lat+"&Longitude="+Lon;
				webview.loadUrl(url);
				break;
			case CHOOSE_NEAR:
				mbundle=msg.getData();	
				Lat = mbundle.getString("Latitude");
				Lon = mbundle.getString("Longitude");
				if(Lat == null || Lon == null){
					Lat = "";
					Lon  = "";
				}
				url = NEAR_URL+"?id="+myId+"&Latitude="+Lat+"&Longitude="+Lon;
				webview.loadUrl(url);
				break;
			case CHOOSE_CLIENT:
				break;
			case SELECT_TAGS:
				mbundle=msg.getData();
				// The tag is put into the URL as given. A missing tag becomes the text "null" in
				// the fenlei parameter through string concatenation.
				String seltag = mbundle.getString("selected_tag");
				SharedPreferences perPreferences=getActivity().getSharedPreferences("LocationPreferences", getActivity().MODE_PRIVATE);
				Lat = perPreferences.getString("Latitude",null);
				Lon = perPreferences.getString("Longitude",null);
				if(Lat == null || Lon == null){
					Lat = "";
					Lon  = "";
				}
				url = CLASS_URL+"?fenlei="+seltag+"&id="+myId+"&Latitude="+Lat+"&Longitude="+Lon;
				webview.loadUrl(url);
				break;
			case CHOOSE_MSERVICE:
				break;
			case SELECT_CITY:
				break;
			default:				
				break;
			}
			super.handleMessage(msg);
		}
	}
	App app;
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event, including Back, to the WebView and the activity.
		return false;
	}
}
