/*
 * Lets the user pay a recharge amount with WeChat Pay or Alipay. The amount comes in as the
 * "price" extra, and init attaches the pay listener only when a user id, a phone and an amount are
 * present. For WeChat, RechargeWxPayTask builds a request, and PHandler records its order number
 * and passes it to the WeChat API. For Alipay, a signed order string is paid on a worker thread.
 * The result is posted to callBackHandler, which checks it and opens RechargeResultActivity with
 * out_trade_no and the amount in cents.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayOrderInfo;
import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.SignUtils;
import com.dordefen.app.App;
import com.dordefen.task.RechargeWxPayTask;
import com.dordefen.utils.NetworkUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cynetia.scalendar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 支付宝、微信支付页面
 */
public class RechargePayActivity extends Activity implements View.OnClickListener{
	
	ImageView goback;
	TextView title;
	private TextView serviceprice;
	private Button pay_btn;
	private LinearLayout lay1,lay2;
	private RadioButton rb1,rb2;
	
	private String client_id,client_phone;
	private double price;
	private Boolean isture=false;
	/**
	 * Order number of the current attempt: it is taken from PayReq.extData for WeChat or from
	 * PayOrderInfo for Alipay, and forwarded to RechargeResultActivity.
	 */
	private String out_trade_no=null;

	private PHandler pHandler;
	/**
	 * 0 selects WeChat Pay and 1 selects Alipay; the layout clicks in onClick switch it and the
	 * radio buttons together.
	 */
	private int ptype=0;
    /**
     * Static, so each new instance replaces it in onCreate.
     */
    private static IWXAPI api;//微信支付api
    
    /**
     * Unsigned Alipay order string, kept so callBackHandler can compare it with the order echoed
     * back in the payment result.
     */
    private String orderInfo;// 订单信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_recharge);

		/**微信支付创建api接口*/
		api=WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		String pricestring=getIntent().getStringExtra("price");
		// A present extra marks the data ready; RechargeActivity sends a whole number such as
		// "13".
		if(pricestring!=null){
			price=Double.parseDouble(pricestring);
			isture=true;
		}
		init();
	}
	private void init() {
		pHandler=new PHandler();
		// Must exist before any Alipay payment starts, because the worker thread posts its result
		// to it.
		callBackHandler=new CallBackHandler();
		
		App app=(App)getApplication();
		client_phone=app.getUserEntity().getPhone();
		client_id=app.getUserEntity().getId();
		
		title=(TextView)findViewById(R.id.header_textview);
		title.setText("确认订单");
		
		goback=(ImageView)findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		
		serviceprice=(TextView)findViewById(R.id.pay_serviceprice);
		serviceprice.setText("￥"+new DecimalFormat("0.00").format(price));

		rb1=(RadioButton)findViewById(R.id.pay_type_radiobutton1);
		rb2=(RadioButton)findViewById(R.id.pay_type_radiobutton2);
		lay1=(LinearLayout)findViewById(R.id.pay_type_layout1);
		lay2=(LinearLayout)findViewById(R.id.pay_type_layout2);
		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);
		
		pay_btn=(Button)findViewById(R.id.pay_btn);
		if(client_id!=null&&client_phone!=null&&isture){//数据已初始化，设置按钮可点击
			pay_btn.setOnClickListener(this);
		}else{
			setBtn(false);
			Toast.makeText(this, "初始化支付数据失败，请返回重试！", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onClick(View v) {
   		switch(v.getId()){
   		case R.id.pay_type_layout1:
   			ptype=0;
   			rb1.setChecked(true);
   			rb2.setChecked(false);
   			break;
   		case R.id.pay_type_layout2:
   			ptype=1;
   			rb1.setChecked(false);
   			rb2.setChecked(true);
   			break;
   		case R.id.pay_btn:/**正在调起支付，支付后设置按钮不可点击*/
   			if(isture){
   				switch(ptype){
   				case 0://微信支付
					// WeChat Pay is attempted only when the installed WeChat reports an API level
					// of at least this value; otherwise a toast says it cannot be used.
					if(api.getWXAppSupportAPI() >= 570425345){//微信版本需支持支付接口
		   				if(NetworkUtils.NetworkTips(this)){
		   					pay_btn.setEnabled(false);
		   					// The WeChat amount is whole cents: a price of 13 gives "1300".
		   					String dtoString=new DecimalFormat("0").format(price*100);
		   					new RechargeWxPayTask(this,pHandler,client_phone,client_id,dtoString).execute();
		   					Toast.makeText(this, "正在调起支付，请稍候...", Toast.LENGTH_SHORT).show();
		   				}
					}else{
						Toast.makeText(this, "目前您的微信版本过低或未安装微信，无法调起支付！", Toast.LENGTH_LONG).show();
					}	
   					break;
   				case 1://支付宝支付
   					if(NetworkUtils.NetworkTips(this)){
	   					pay_btn.setEnabled(false);
	   					out_trade_no=null;
	   					// Alipay takes the amount in yuan with two decimals: 13 gives "13.00".
	   					String dtoString=new DecimalFormat("0.00").format(price);
	   					List<String> orders=PayOrderInfo.getOrderInfo(this.getString(R.string.recharge_detail), client_id, dtoString, client_phone);
	   					// getOrderInfo returns the order string at index 0 and the trade number at
	   					// index 1.
	   					orderInfo=orders.get(0);
	   					out_trade_no=orders.get(1);
	   					String sign = SignUtils.sign(orderInfo, "YOUR_RSA_PRIVATE_KEY");
	   					try {
							// URL-encoded because the signature is embedded in the query-style
							// payInfo string.
							sign = URLEncoder.encode(sign, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
	   					final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&" + "sign_type=\"RSA\"";
	   					
	   					// alipay.pay blocks until the payment UI finishes, so it runs on a new
	   					// thread. Its result returns to the main thread as what 1 on
	   					// callBackHandler.
	   					Runnable payRunnable=new Runnable(){//创建Activity之外的线程来处理支付
	   						public void run() {
	   							// 构造PayTask 对象
	   							PayTask alipay = new PayTask(RechargePayActivity.this);
	   							// 调用支付接口，获取支付结果
	   							String result = alipay.pay(payInfo);
	   							Message msg = new Message();
	   							msg.what = 1;
	   							msg.obj = result;
	   							callBackHandler.sendMessage(msg);
	   						}
	   					};
	   					Thread payThread=new Thread(payRunnable);
	   					payThread.start();
		   			}
		   			break;
   				}
   			}else{
   				Toast.makeText(this, getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
   				pay_btn.setEnabled(false);
   			}
   			break;
   		case R.id.close_imageview://关闭当前页面
   			this.finish();
   			break;
   		}
	}
	private void setBtn(Boolean is){
		pay_btn.setEnabled(is);
		if(is){
			pay_btn.setBackgroundResource(R.drawable.background_button_div);
   		}else{
   			pay_btn.setBackgroundResource(R.drawable.background_button_div2);
   		}
	}
	/**微信支付部分*/
    private class PHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// what -1 means the order request failed; what 0 carries the PayReq built from the
    		// server's reply.
    		switch(msg.what){
			case -1:
				Error();
				break;
			case 0:
    			if(msg.obj!=null){
    				PayReq req=(PayReq) msg.obj;//提交平台返回的参数，调起微信支付
    				// extData carries the order number; a missing or empty value, or the text
    				// "null", counts as a failed request and re-enables the button.
    				if(req.extData!=null&&!req.extData.equals("null")&&!req.extData.equals("")){
	    				out_trade_no=req.extData;
	    				// sendReq hands the payment to the WeChat app; PHandler itself receives no
	    				// payment outcome.
	    				api.sendReq(req);
    				}else{
    					Error();
    				}
    			}else{
    				Error();
    			}
				break;
    		}
    	}
      
    	private void Error(){
    		Toast.makeText(RechargePayActivity.this, getString(R.string.tip_requestdata), Toast.LENGTH_LONG).show();
    		pay_btn.setEnabled(true);
    	}
    }
	/**支付宝支付部分*/
	public static CallBackHandler callBackHandler;
	/**
	 * Public and static so code outside this instance can post to it. Codes -2 (cancel), -1
	 * (failure) and 0 (success, opening the result screen with type 0) carry no data, while 1
	 * carries the raw Alipay result string.
	 */
	@SuppressLint("HandlerLeak") 
	public final class CallBackHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case -2://取消支付
				Toast.makeText(RechargePayActivity.this, "取消支付", Toast.LENGTH_LONG).show();
				setBtn(true);
				break;
			case -1://支付失败
				Toast.makeText(RechargePayActivity.this,"支付失败，请检查网络后重试！", Toast.LENGTH_LONG).show();
				setBtn(true);
				break;
			case 0://支付成功
				setBtn(false);
				// The amount passed on is whole cents, the same unit as the WeChat request: 13
				// gives "1300".
				String p=new DecimalFormat("0").format(price*100);
				Intent intent=new Intent(RechargePayActivity.this,RechargeResultActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("out_trade_no",out_trade_no);
				intent.putExtra("paymoney",p);
				startActivity(intent);
				RechargePayActivity.this.finish();
				break;
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				if (payResult == null || payResult.getResultStatus() == null || payResult.getResultStatus() == null) {
					Toast.makeText(RechargePayActivity.this, "支付失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					setBtn(false);
					return;
				}
				String resultStatus = payResult.getResultStatus();
				String resultInfo = payResult.getResult();
				// The part of resultInfo before "&success", or all of it if that marker is absent,
				// is compared with orderInfo: "X&success=\"true\"" gives "X".
				int signIndex = resultInfo.indexOf("&success");
				signIndex = signIndex < 0 ? resultInfo.length() : signIndex;
				String resultcheck = resultInfo.substring(0, signIndex);
				// resultStatus 为“9000”或“8000”且返回的订单信息与提交的一致时视为支付成功
				if ((TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000"))
						&& resultcheck.equals(orderInfo)) {
					setBtn(false);
					String prices=new DecimalFormat("0").format(price*100);
					Intent intent1=new Intent(RechargePayActivity.this,RechargeResultActivity.class);
					// Type 1 marks an Alipay result and also sends resultInfo; case 0 above sends
					// type 0 without it.
					intent1.putExtra("type", 1);
					intent1.putExtra("out_trade_no",out_trade_no);
					intent1.putExtra("resultInfo",resultInfo);
					intent1.putExtra("paymoney",prices);
					startActivity(intent1);
					RechargePayActivity.this.finish();
				} else {
					// “6001”为用户取消支付，其他情况按支付失败处理
					if (TextUtils.equals(resultStatus, "6001")) {
						Toast.makeText(RechargePayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
						setBtn(true);
					} else {
						Toast.makeText(RechargePayActivity.this, "支付失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
						setBtn(true);
					}
				}
				break;
			}

		}
	}
	
}
