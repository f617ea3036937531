/*
 * Collects bank details for a withdrawal of the amount passed as the "price" extra and submits it
 * to the server. The spinner listener records the chosen bank type in the shared field type, and
 * onClick reads it. Choosing the last spinner entry reveals a free-text field for another bank
 * type. onClick validates name, card number and bank type in a chain, where every failure shows a
 * toast and breaks. Input that passes goes to a confirmation dialog, which starts
 * PostWithdrawCashTask. WHandler then either shows a success dialog that finishes the screen or
 * re-enables the button.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.task.PostWithdrawCashTask;
import com.dordefen.utils.InputFilterUtils;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;

public class WithdrawCheckActivity extends Activity implements View.OnClickListener{
	TextView title;
	ImageView goback;
	Button done;
	TextView withdraw_fee;
	EditText name;
	EditText card;
	EditText other;
	private WHandler whandler;
	App app;
	private Spinner spinner;
	private ArrayAdapter<String>  spinAdapter;
	private String[] list;
	/**
	 * type stays null until the spinner first reports a selection, and onClick rejects a null
	 * type.
	 */
	private String client_id,type=null;
	private final String tip1="请输入持卡人姓名";
	private final String tip2="请输入银行卡账号";
	private Boolean isture=false;
	private Double money=0.00;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_check);
		String string = getIntent().getStringExtra("price");
		if(string!=null){
			money = Double.parseDouble(string);
			isture = true;
		}
		init();
	}
	private void init() {
		app=(App) this.getApplication();
		// Requires App to already hold a UserEntity; its id and later its token identify the
		// client in the request.
		client_id=app.getUserEntity().getId();
		title = (TextView) findViewById(R.id.header_textview);
		title.setText("提现申请");
		goback = (ImageView) findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		withdraw_fee = (TextView) findViewById(R.id.withdraw_fee);
		withdraw_fee.setText(new DecimalFormat("0.00").format(money)+"元");
		name = (EditText) findViewById(R.id.withdraw_clientname);
		card = (EditText) findViewById(R.id.withdraw_clientcard);
		other = (EditText) findViewById(R.id.withdraw_othertype);
		done = (Button) findViewById(R.id.withdraw_check_btn);
		name.setHint(tip1);
		card.setHint(tip2);
		
		whandler=new WHandler();
		spinner = (Spinner) findViewById(R.id.withdraw_cardtype);
		list=getResources().getStringArray(R.array.bank_type);
		spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setAdapter(spinAdapter);
		spinner.setVisibility(View.VISIBLE);
		
		if(isture)
			done.setOnClickListener(this);
		else{
			done.setEnabled(false);
			done.setBackgroundResource(R.drawable.background_button_div2);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		case R.id.withdraw_check_btn:
			if(!TextUtils.isEmpty(name.getText()) && !name.getText().toString().equals(tip1) && !name.getText().toString().trim().isEmpty()){
				if(!TextUtils.isEmpty(card.getText()) && !card.getText().toString().equals(tip2)){
					if(checkBankCard(card.getText().toString())){
						// The first bank_type entry acts as a placeholder and is rejected like an
						// empty selection.
						if(type!=null && !type.equals(list[0])){
							String nameString = InputFilterUtils.StringFilter(name.getText().toString(),2);
							if(InputFilterUtils.sqlValidate(nameString)){
								// The filtered name can come back empty when the filter removes
								// every character, and an empty result is refused like an invalid
								// one.
								if(!nameString.isEmpty()){
									String itype = type;
									// The last bank_type entry stands for another bank; the
									// free-text value is filtered and validated like the name,
									// then sent prefixed as the card type.
									if(type.equals(list[list.length-1])){
										if(other.getVisibility()==View.VISIBLE&&!TextUtils.isEmpty(other.getText())&&!other.getText().toString().trim().isEmpty()){
											String otherString = InputFilterUtils.StringFilter(other.getText().toString(), 2);
											if(InputFilterUtils.sqlValidate(otherString)){
												if(!otherString.isEmpty()){
													itype = "(其它)" + otherString;
												}else{
													Toast.makeText(this, "银行卡类型中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
													break;
												}
											}else{
												Toast.makeText(this, "银行卡类型中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
												break;
											}
										}else{
											Toast.makeText(this, "请填写其它银行卡类型！", Toast.LENGTH_LONG).show();
											break;
										}
									}
									dialog(money,nameString,card.getText().toString(),itype);
								}else{
									Toast.makeText(this, "持卡人姓名中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
									break;
								}
							}else{
								Toast.makeText(this, "持卡人姓名中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
								break;
							}
						}else{
							Toast.makeText(this, "银行卡类型不能为空！", Toast.LENGTH_LONG).show();
							break;
						}
					}else{
						Toast.makeText(this, "银行卡账号校验失败，请检查重试！", Toast.LENGTH_LONG).show();
						break;
					}
				}else{
					Toast.makeText(this, "银行卡账号不能为空！", Toast.LENGTH_LONG).show();
					break;
				}
			}else{
				Toast.makeText(this, "持卡人姓名不能为空！", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		default:
			break;
		}
	}
	protected void dialog(final Double dou,final String iname,final String icard,final String itype) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The amount shown is rounded to a whole number with the same half-even DecimalFormat used
		// by WithdrawActivity.
		builder.setMessage("申请提现"+new DecimalFormat("0").format(dou)+"元至("+iname+")\n"+icard+"\n"+itype);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The request is sent only when NetworkTips returns true; otherwise the dialog
				// just closes and the button stays enabled.
				if(NetworkUtils.NetworkTips(WithdrawCheckActivity.this)){
					// Disabled while the request is in flight so a second tap cannot submit twice;
					// Error() re-enables it after a failed result.
					done.setEnabled(false);
					// Converts the amount to hundredths before sending: 25.0 becomes "2500".
					String fee = new DecimalFormat("0").format(dou*100);
					String token = app.getUserEntity().getToken();
					new PostWithdrawCashTask(WithdrawCheckActivity.this, token, whandler, client_id, fee,iname,icard,itype).execute();				
				}
			}
		});
		builder.show();
	}
	
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {   
        public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {   
        	type=list[position];
        	if(type.equals(list[list.length-1])){  
        		other.setVisibility(View.VISIBLE);
        		// Each time the last entry is selected the free-text field is cleared, so a value
        		// typed earlier is not resent.
        		other.setText(null);
        	} else {   
        		other.setVisibility(View.INVISIBLE);
        	}
        }   
        public void onNothingSelected(AdapterView<?> arg0) {   
        }
    }
	
	/**
	 * Accepts 12 to 19 characters and requires every character except the last to be a digit. It
	 * computes a Luhn check digit over those digits and compares it with the last character, so a
	 * non-digit final character always fails. For "4111111111111111" the body sums to 29, the
	 * check digit is 10 - 9 = 1, and the card passes.
	 */
	public static boolean checkBankCard(String cardId) {
        boolean flag = false;
        if (cardId.length() < 12 || cardId.length() > 19) {
            return flag;
        }
        String bankno = cardId.substring(0, cardId.length() - 1);
        if (bankno == null || bankno.trim().length() == 0
                || !bankno.matches("\\d+")) {
            return flag;
        }
        // Luhn checksum over all digits but the last, which is the check digit
        char[] chs = bankno.trim().toCharArray();
        int luhmSum = 0;
        // j counts from the rightmost body digit, so that digit and every second one to its left
        // are doubled, as the check-digit position requires.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // Adds the two decimal digits of the doubled value, so 8 doubled to 16 contributes
                // 1 + 6 = 7.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // When the sum is already a multiple of ten the check digit is '0'; otherwise it is the
        // amount needed to reach the next multiple of ten.
        char bit = (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
        flag = cardId.charAt(cardId.length() - 1) == bit;
        return flag;
    }
	
	private class WHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String result = (String)msg.obj;
					// Only a result string equal to "3" is handled as success, which disables the
					// button for good and finishes the screen once the dialog is confirmed.
					if (result!=null&& result.equals("3")) {
						done.setEnabled(false);
						done.setBackgroundResource(R.drawable.background_button_div2);
						new AlertDialog.Builder(WithdrawCheckActivity.this)
						.setMessage("您的提现申请已成功提交，申请通过审核后资金将在3天内到账，请注意查收！")					 
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
					}else {
						Error();
					}
				}
				break;
			default:
				break;
			}
		}
		private void Error(){
			// Shows the request-failed tip and re-enables the submit button so the user can try
			// again.
			Toast.makeText(WithdrawCheckActivity.this, getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
			done.setEnabled(true);
		}
		
	}
}
