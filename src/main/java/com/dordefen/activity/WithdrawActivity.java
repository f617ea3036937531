/*
 * Lets the user enter a withdrawal amount against a balance passed in the "mybalance" extra. The
 * button is wired only when that extra is present and the balance is at least 1.00; otherwise it
 * is disabled and the hint says withdrawal is impossible. On click, the amount is parsed and
 * rounded to a whole number, then rejected if it is zero or exceeds the balance. Otherwise the
 * rounded string goes to WithdrawCheckActivity as "price" and this screen finishes.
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

public class WithdrawActivity extends Activity implements View.OnClickListener{
	TextView title;
	ImageView goback;
	EditText money;
	Button next;
	private Boolean isture = false;
	private Double mybalance=0.00;
	private String tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balanceoperation);
		String string = getIntent().getStringExtra("mybalance");
		if(string!=null){
			mybalance = Double.parseDouble(string);
			isture = true;
		}
		init();
	}
	private void init() {
		title = (TextView) findViewById(R.id.header_textview);
		title.setText("提现");
		goback = (ImageView) findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		money = (EditText) findViewById(R.id.balance_operation_edit);
		next = (Button) findViewById(R.id.balance_operation_btn);
		tips="当前账户余额为"+new DecimalFormat("0.00").format(mybalance)+"元";
		// Double.compareTo returns -1 only when the balance is smaller, so "!= -1" means balance
		// >= 1.00; a balance of 0.99 disables the button.
		if(isture && mybalance.compareTo(1.00) != -1)
			next.setOnClickListener(this);
		else{
			tips += ",无法提现！";
			next.setEnabled(false);
			next.setBackgroundResource(R.drawable.background_button_div2);
		}
		money.setHint(tips);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		case R.id.balance_operation_btn:
			if(!TextUtils.isEmpty(money.getText()) && !money.getText().toString().equals(tips)){
				Double dou;
				try {
					dou = Double.parseDouble(money.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的提现金额！", Toast.LENGTH_LONG).show();
					break;
				}
				// DecimalFormat("0") rounds half-even, so 2.5 becomes "2", 3.5 becomes "4" and 0.4
				// becomes "0", which the next check rejects.
				String price = new DecimalFormat("0").format(dou);
				money.setText(price);
				if(price.equals("0")){
					Toast.makeText(this, "提现金额不能为0！", Toast.LENGTH_LONG).show();
					break;
				}else{
					// Both the raw and the rounded amount are checked against the balance: with a
					// balance of 10.6, an entry of 10.6 passes the raw check but rounds to 11 and
					// is rejected.
					if(mybalance.compareTo(dou)==-1 || mybalance.compareTo(Double.valueOf(price))==-1){
						Toast.makeText(this, "账户余额不足，无法提现！", Toast.LENGTH_LONG).show();
						break;
					}else{
						Intent intent=new Intent(this,WithdrawCheckActivity.class);
						intent.putExtra("price", price);
						startActivity(intent);
						finish();
					}
				}
			}
			else
				Toast.makeText(this, "提现金额不能为空！", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
