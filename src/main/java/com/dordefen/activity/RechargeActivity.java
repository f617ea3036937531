/*
 * Collects a recharge amount, rounds it to a whole number, hands it as the "price" extra to
 * RechargePayActivity and closes itself. Empty, unparsable and zero amounts are rejected with a
 * toast.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetia.scalendar.R;

import java.text.DecimalFormat;

/**
 * 充值页面
 */
public class RechargeActivity extends Activity implements View.OnClickListener{

	ImageView goback;
	TextView title;
	EditText money;
	Button next;
	/**
	 * Also compared against the field's text in onClick, so text equal to this hint is treated
	 * like an empty field.
	 */
	private final String tips="请输入金额";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_balanceoperation);
		init();
	}
	private void init() {
		title=(TextView)findViewById(R.id.header_textview);
		title.setText("充值");
		
		goback=(ImageView)findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		
		money=(EditText)findViewById(R.id.balance_operation_edit);
		money.setHint(tips);
		
		next=(Button)findViewById(R.id.balance_operation_btn);
		next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
   		switch(v.getId()){
   		case R.id.close_imageview:
   			finish();
   			break;
   		case R.id.balance_operation_btn:/**进入支付页面*/
   			if(!TextUtils.isEmpty(money.getText())&&!(money.getText().toString()).equals(tips)){
   				Double dou;
   				try {
   					dou=Double.parseDouble((money.getText().toString()));
   				} catch (NumberFormatException e) {
   					Toast.makeText(this,"请输入正确的充值金额！", Toast.LENGTH_LONG).show();
   					break;
   				}
   				// Format "0" rounds to a whole number with DecimalFormat's default half-even
   				// rounding: "12.6" becomes "13", "2.5" becomes "2", and "0.4" becomes "0", which
   				// is rejected below. The rounded value is written back so the user sees the amount
   				// that will be charged.
   				String price=new DecimalFormat("0").format(dou);
   				money.setText(price);
   				if(price.equals("0")){
   					Toast.makeText(this,"充值金额不能为0！", Toast.LENGTH_LONG).show();
   				}else{
   	   				Intent intent=new Intent(this,RechargePayActivity.class);
   	   				intent.putExtra("price",price);
   	   				startActivity(intent);
   	   				// This page is closed once the payment page starts, so going back from payment
   	   				// does not return here.
   	   				finish();
   				}
   			}else{
   				Toast.makeText(this,"充值金额不能为空！", Toast.LENGTH_LONG).show();
   			}
   			break;
   		}
	}
}
