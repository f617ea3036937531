/*
 * Lists wallet transactions as rows showing a label, a date-time and a signed amount. getView
 * reuses a row through a ViewHolder kept in the view's tag and picks the label from trade_type;
 * trade type 2 is further split by the sign in pay_signal. The amount is formatted by
 * FormatString, and UpdateData swaps the list and redraws.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordefen.entity.WalletDetailEntity;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;
import java.util.List;

public class WalletDetailsAdapter extends BaseAdapter {
	Context context;	List<WalletDetailEntity> list;

	public WalletDetailsAdapter(Context context, List<WalletDetailEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public void UpdateData(List<WalletDetailEntity> newlist){
		list=newlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertview, ViewGroup arg2) {
		WalletDetailEntity wde=list.get(pos);
		ViewHolder viewHolder;
		// A new row is inflated and its three TextViews are looked up only once; recycled rows get
		// them back from the tag.
		if (convertview==null) {
			viewHolder=new ViewHolder();
			convertview=LayoutInflater.from(context).inflate(R.layout.walletdeatil_list_item, null);
			viewHolder.tv1=(TextView) convertview.findViewById(R.id.walletdetail_itme1);
			viewHolder.tv2=(TextView) convertview.findViewById(R.id.walletdetail_itme2);
			viewHolder.tv3=(TextView) convertview.findViewById(R.id.walletdetail_itme3);
			convertview.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder) convertview.getTag();
		}
		String tString=null;
		if (wde.getTrade_type()!=null) {
		// Types -1 and 0 share the same label. An unknown type, or type 2 with a sign other than
		// "+" or "-", leaves the label null.
		switch (wde.getTrade_type()) {
		case "-1":
			tString="钱包充值";
			break;
		case "0":
			tString="钱包充值";
			break;
		case "1":
			tString="钱包提现";
			break;
		case "2":
			if ((wde.getPay_signal()!=null)&&wde.getPay_signal().equals("+")) {
				tString="交易收入";
			}
			else if ((wde.getPay_signal()!=null)&&wde.getPay_signal().equals("-")) {
				tString="交易支出";
			}
			break;
		case "4":
			tString="交易退款";
			break;
		default:
			break;
		}
		}
		viewHolder.tv1.setText(tString);
		viewHolder.tv2.setText(wde.getDatetime());
		// A null sign is left out.
		viewHolder.tv3.setText((wde.getPay_signal()==null?"":wde.getPay_signal())+FormatString(wde.getPay_money()));
		return convertview;
	}
	private final class ViewHolder{
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}

	/**
	 * Treats the amount as hundredths and prints two decimals; for example, "1234" becomes 12.34
	 * and "5" becomes 0.05. Null input returns null, and text that is not a number makes
	 * parseDouble throw NumberFormatException.
	 */
	private String FormatString(String money) {
		String s=null;
		if (money==null) {
			return null;
		}
		Double dou=Double.parseDouble(money);
        s=new DecimalFormat("0.00").format((0.01)*dou);
		return s;
	}

}
