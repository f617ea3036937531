/*
 * Shows the outcome of a recharge payment as a list of label/value rows plus a formatted total.
 * onCreate reads the order number, result text, amount and payment type from the launching intent.
 * init then builds the views and, when the type is WXPAY or ALIPAY and the network check passes,
 * starts the matching query task with RHandler. RHandler rewrites the shared results list and
 * pushes it to the adapter. Any other path shows a fixed query-failed list instead.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordefen.adapter.PayResultAdapter;
import com.dordefen.adapter.PayResultAdapter.PayResult;
import com.dordefen.task.RechargeResultAlipayTask;
import com.dordefen.task.RechargeResultWxPayTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RechargeResultActivity extends Activity implements View.OnClickListener{

	/**
	 * These serve both as the payment type read from the intent and as the msg.what codes RHandler
	 * handles, alongside -1 for errors.
	 */
	public static final int WXPAY = 0;
	public static final int ALIPAY = 1;
	ImageView goback;
	TextView call_phone;
	TextView title;
	TextView total_fee;
	
	private String out_trade_no;
	/**返回的支付结果信息*/
	private String resultInfo;
	/**传过来的充值金额*/
	private String paymoney;
	
	
	ListView resultlist;
	List<PayResult> results;
	PayResultAdapter payResultAdapter; 
	
	RHandler Rhandler;
	/**
	 * 0:微信支付
	 * 1:支付宝支付 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_result);
		Intent intent = getIntent();
		out_trade_no = intent.getStringExtra("out_trade_no");
		resultInfo = intent.getStringExtra("resultInfo");
		paymoney = intent.getStringExtra("paymoney");
		// A missing extra gives -1, which matches neither constant, so init goes straight to the
		// query-failed list.
		type = intent.getIntExtra("type", -1);
		init();
	}
	
	private void init(){
		title = (TextView)findViewById(R.id.header_textview);
		title.setText("交易详情");
		
		goback = (ImageView)findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		
		total_fee = (TextView)findViewById(R.id.recharge_result_total_fee);
		
		call_phone = (TextView)findViewById(R.id.recharge_result_call);
		call_phone.setOnClickListener(this);
		
		resultlist = (ListView)findViewById(R.id.payresult_listview);
		//订单信息adapter
		results = new ArrayList<PayResult>();
		// The adapter and results list are shared by every branch. Each branch clears results,
		// refills it and calls updateData, so rows never accumulate across messages.
		payResultAdapter = new PayResultAdapter(this, results);
		resultlist.setAdapter(payResultAdapter);
		
		Rhandler = new RHandler();
		
		// NetworkTips runs only when type is WXPAY or ALIPAY, because of short-circuit evaluation.
		if((type == WXPAY || type == ALIPAY) && NetworkUtils.NetworkTips(this)){
			switch (type) {
			case WXPAY:
				new RechargeResultWxPayTask(RechargeResultActivity.this, Rhandler, out_trade_no).execute();
				break;
			case ALIPAY:
				new RechargeResultAlipayTask(RechargeResultActivity.this, Rhandler, out_trade_no, paymoney, resultInfo).execute();
				break;
			default:
				break;
			}
			
		}else{
			
			// Reached on an unknown type or when the network check fails. Only the product, a
			// failed-query status and the merchant order number are shown.
			results.clear();
			results.add(new PayResult("商品名称:", getString(R.string.recharge_detail)));
			results.add(new PayResult("支付状态:", "支付结果查询失败"));
			results.add(new PayResult("商户单号:", out_trade_no));
			payResultAdapter.updateData(results);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		case R.id.recharge_result_call:
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + getString(R.string.service_phone)));
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Declared as an inner class so it can rewrite the activity's results, total_fee and adapter
	 * directly; the query tasks receive it in their constructors.
	 */
	public class RHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				error();
				break;
			case WXPAY:
				if(msg.obj != null){
					List<String> list = (List<String>)msg.obj;
					if(list!=null){
						// The WXPAY message carries a list of strings read by position: 0 status,
						// 1 amount, 2 order number, 3 time, 4 transaction number. Success requires
						// status SUCCESS and both the amount and order number to equal what this
						// activity was launched with; otherwise the failure list is shown.
						if(list.get(0).toString().equals("SUCCESS") && paymoney.equals(list.get(1).toString()) && out_trade_no.equals(list.get(2).toString())){
							
							Double dou = Double.parseDouble(list.get(1).toString());
							// The amount is multiplied by 0.01 and shown with two decimals, so
							// "1000" becomes ￥10.00.
							total_fee.setText("￥"+new DecimalFormat("0.00").format(dou*0.01));
							results.clear();
							results.add(new PayResult("商品名称:", getString(R.string.recharge_detail)));
							results.add(new PayResult("支付状态:", "支付成功"));
							results.add(new PayResult("交易时间:", parseTime(list.get(3).toString())));
							results.add(new PayResult("交易单号:", list.get(4).toString()));
							results.add(new PayResult("商户单号:", out_trade_no));
							
							payResultAdapter.updateData(results);
							
						}else{
							error();
						}
					}else{
						error();
					}
				}else{
					error();
				}
				break;
			case ALIPAY:
				// The ALIPAY case relies on the message code alone and displays the amount from
				// the intent, with no transaction time or transaction number row.
				Double dou = Double.parseDouble(paymoney);
				total_fee.setText("￥"+new DecimalFormat("0.00").format(dou*0.01));
				results.clear();
				results.add(new PayResult("商品名称:", getString(R.string.recharge_detail)));
				results.add(new PayResult("支付状态:", "支付成功"));
				
				results.add(new PayResult("商户单号:", out_trade_no));
				
				payResultAdapter.updateData(results);
				break;
			default:
				break;
			}
		}

		/**
		 * Uses the same three-row layout as the init fallback, but with a payment-failed status.
		 */
		private void error(){
			results.clear();
			results.add(new PayResult("商品名称:", getString(R.string.recharge_detail)));
			results.add(new PayResult("支付状态:", "支付失败"));
			results.add(new PayResult("商户单号:", out_trade_no));
			payResultAdapter.updateData(results);
		}
		/**
		 * Returns the input unchanged if it already contains a dash or cannot be parsed. Otherwise
		 * a yyyyMMddHHmmss string is reformatted as yyyy-MM-dd HH:mm:ss.
		 */
		private String parseTime(String time){
			String result = time;
			
			if(!time.contains("-")){
				try{
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = (Date) format.parse(time);
					SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					result = df2.format(date);
				}catch(Exception e){
					
				}
			}
			return result;
		}
	}
}
