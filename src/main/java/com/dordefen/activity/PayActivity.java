/*
 * Shows an order confirmation for one appointment and charges it from the user's account balance.
 * onCreate reads the service name, appointment id and price from the launching Intent, and init
 * wires the views, attaching the pay listener only when that data arrived. The minus and plus
 * controls keep a quantity between 1 and 999 and redraw the total through setNum. Paying runs
 * PayTask with the user's token and the appointment id. PHandler turns the task's reply into a
 * toast, messages to the calendar and appointment screens, and closing this page.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.task.PayTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;

/**
 * 确认订单页面
 */
public class PayActivity extends Activity implements View.OnClickListener{

	ImageView goback;
	TextView title;
	App app;
	private TextView servicename,serviceprice,servicenum;
	private TextView redone,addone;
	private Button pay_btn;
	private String serviceName;
	private String serviceDescription;
	private String serviceID;
	
	private String appointmentid;
	private String client_id;
	/**
	 * True only when onCreate received both an appointment id and a non-empty price; the pay
	 * listener and the pay click both depend on it.
	 */
	private Boolean isture=false;
	private String out_trade_no=null;
	
	/**
	 * Unit price from the Intent; it stays 0 when the extra is missing, so the total then reads
	 * ￥0.00.
	 */
	private double price=0;
	/**
	 * Ordered quantity, kept within 1..999 by onClick; it is only displayed and is not passed to
	 * PayTask.
	 */
	private int num=1;
	private PHandler pHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay);
		app=(App)getApplication();
		Intent in=getIntent();
		serviceName=in.getStringExtra("serviceName");
		serviceDescription=in.getStringExtra("serviceDescription");
		appointmentid=in.getStringExtra("appointmentid");
		String pricestring=in.getStringExtra("price");
		// The price is parsed, and the data marked ready, only if the appointment id is present
		// too: a price of "25" without an appointment id leaves price at 0 and isture false.
		if(appointmentid!=null&&pricestring!=null&&!pricestring.equals("")){
			price=Double.parseDouble(pricestring);
			isture=true;
		}
		init();
	}
	private void init() {
		pHandler=new PHandler();
		App app=(App)getApplication();
		client_id=app.getUserEntity().getId();
		
		title=(TextView)findViewById(R.id.header_textview);
		title.setText("确认订单");
		goback=(ImageView)findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		
		servicename=(TextView)findViewById(R.id.pay_servicename);
		serviceprice=(TextView)findViewById(R.id.pay_serviceprice);
		servicenum=(TextView)findViewById(R.id.pay_servicenum);
		servicename.setText(serviceName==null?"":serviceName);

		redone=(TextView)findViewById(R.id.pay_redone);
		addone=(TextView)findViewById(R.id.pay_addone);
		redone.setOnClickListener(this);
		addone.setOnClickListener(this);
		setNum(num);
		
		pay_btn=(Button)findViewById(R.id.pay_btn);
		if(serviceName!=null&&appointmentid!=null&&isture){//数据已初始化，设置按钮可点击
			pay_btn.setOnClickListener(this);
		}else{
			Toast.makeText(this, "初始化支付数据失败，请返回重试！", Toast.LENGTH_LONG).show();
			// No listener is attached in this branch, so the greyed button ignores taps for the
			// life of the page.
			setBtn(false);
		}
	}
	@Override
	public void onClick(View v) {
   		switch(v.getId()){
   		case R.id.pay_redone://减少，最低为1
   			if(num>1){
   				pay_btn.setEnabled(false);
   				num--;
   				setNum(num);
   				pay_btn.setEnabled(true);
   			}
   			break;
   		case R.id.pay_addone://增加，最大为999
   			if(num<999){
   				pay_btn.setEnabled(false);
   				num++;
   				setNum(num);
   				pay_btn.setEnabled(true);
   			}
   			break;
   		case R.id.pay_btn:/**提交订单*/
   			if(isture){
   				// The order is submitted only when NetworkUtils.NetworkTips returns true.
   				if(NetworkUtils.NetworkTips(this)){
   					pay_btn.setEnabled(false);
   	    			String token=app.getUserEntity().getToken();
   	    			// The button stays disabled until PHandler gets the task's answer, which
   	    			// arrives as what -1 or what 0.
   	    			new PayTask(this,pHandler,token,client_id,appointmentid).execute();
   	   			}
   			}
   			break;
   		case R.id.close_imageview:
   			this.finish();
   			break;
   		}
	}
	/**
	 * 设置数量并刷新总价
	 * @param n 数量
	 */
	private void setNum(int n){
		servicenum.setText(n+"");
		// Total is num times price with two decimals: price 12.5 and num 3 give "37.50". It reads
		// the field num, so callers pass num itself.
		String dtoString=new DecimalFormat("0.00").format(num*price);
		serviceprice.setText("￥"+dtoString);
       	// At the limits 1 and 999 the matching control gets the greyed drawable, mirroring the
       	// bounds checked in onClick.
       	if(num==1){
       		redone.setBackgroundResource(R.drawable.background_button_div2);
       	}else{
       		redone.setBackgroundResource(R.drawable.background_button_div);
       	}
       	if(num==999){
       		addone.setBackgroundResource(R.drawable.background_button_div2);
       	}else{
       		addone.setBackgroundResource(R.drawable.background_button_div);
       	}
 	}
	/**
	 * Keeps the button's background in step with its enabled state.
	 */
	private void setBtn(Boolean is){
		pay_btn.setEnabled(is);
		if(is){
			pay_btn.setBackgroundResource(R.drawable.background_button_div);
   		}else{
   			pay_btn.setBackgroundResource(R.drawable.background_button_div2);
   		}
	}
	
    /**
     * Created in init on the main thread, so results from PayTask are handled there: what -1 means
     * the request failed, and what 0 carries a status string in obj.
     */
    private class PHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what){
			case -1:
				Error();
				break;
			case 0:
    			if(msg.obj!=null){
    				String result=(String)msg.obj;
    				// "2" is success: CalanderFragment.Bhandler gets message 0 and
    				// MyAppointmentActivity.myhandler1 gets message 2, each only if set, before
    				// the page closes.
    				if(result.equals("2")){
    					Toast.makeText(PayActivity.this,"支付成功！",1).show();
    					if(CalanderFragment.Bhandler!=null){
    						CalanderFragment.Bhandler.sendEmptyMessage(0);
    					}
    					if(MyAppointmentActivity.class!=null&&MyAppointmentActivity.myhandler1!=null){
        					MyAppointmentActivity.myhandler1.sendEmptyMessage(2);
    					}
    					PayActivity.this.finish();
    				}else if(result.equals("5")){
    					Toast.makeText(PayActivity.this, "账户可用余额不足，请充值后重试！", Toast.LENGTH_LONG).show();
    					setBtn(false);
    				}else if(result.equals("6")){
    					Toast.makeText(PayActivity.this, "支付失败，该笔交易已经付款了，请不要重复付款！", Toast.LENGTH_LONG).show();
    					setBtn(false);
    				}else{
    					Error();
    				}
    			}else{
    				Error();
    			}
				break;
    		}
    	}
      
    	/**
    	 * Used for network failures, a null reply and any unknown status; it re-enables the button
    	 * so the user can retry.
    	 */
    	private void Error(){
    		Toast.makeText(PayActivity.this, "支付失败，请检查网络后重试！", Toast.LENGTH_LONG).show();
    		pay_btn.setEnabled(true);
    	}
    }
    
    
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
}
