/*
 * A filter screen where the user picks one option in each of three fixed rows (sex, distance, age)
 * and any number of service-type tags in a grid, restored from and saved to the
 * "FilterPreferences" shared preferences. Tags come from saved JSON under "type_name" or the
 * hotTag array, and are replaced when GetServicetypeTask replies through fHandler with message 0.
 * Chosen tags are saved as one string joined by SPLIT_STRING and re-matched against the current
 * tag list on load. Confirm saves everything and sends message 2 to NewWaterfallFragment.wHandler;
 * keyword search sends message 6 with the text and saves nothing.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.adapter.FilterRecyclerviewAdapter;
import com.dordefen.fragment.NewWaterfallFragment;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.dordefen.task.GetServicetypeTask;
import com.dordefen.utils.InputFilterUtils;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterSearchActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Tags are joined with this on save and split on load, so a tag name containing this text
	 * would come back as several tags.
	 */
	public static final String SPLIT_STRING="cynetiaSplit"; //存储多个选项相关属性时的分隔符
	
	ImageView back,sure;
	TextView title;
	EditText keyword_edit;
	Button keywork_btn;
	
	RecyclerView recyclerView;
	List<String> items;
	List<Boolean> bools;
	FilterRecyclerviewAdapter adapter;
	
	/**
	 * Static, so each onCreate replaces it with a handler bound to the newest instance.
	 */
	public static filterHandler fHandler;
	
	TextView[] item1,item2,item3;
	/**
	 * Selected positions in the three rows, saved as "sex", "dis" and "age"; 0 selects the first
	 * option.
	 */
	private int index_Sex=0;
	private int index_Dis=0;
	private int index_Age=0;
	
	/**
	 * type_json is a JSON array of objects with a "type_name" field; type_bools is the joined
	 * string of saved tags, null when none are saved.
	 */
	String type_json,type_bools;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_search);
		SharedPreferences preferences = getSharedPreferences("FilterPreferences", MODE_PRIVATE);
		type_json=preferences.getString("type_name", null);
		type_bools=preferences.getString("bools", null);
		index_Sex=preferences.getInt("sex",0);
		index_Dis=preferences.getInt("dis",0);
		index_Age=preferences.getInt("age", 0);
		init();
	}
	
	private void init(){
		title=(TextView) findViewById(R.id.header_textview);
		sure=(ImageView) findViewById(R.id.header_imageview);
		back=(ImageView) findViewById(R.id.close_imageview);
		title.setText("筛选");
		sure.setVisibility(View.VISIBLE);
		sure.setImageResource(R.drawable.header_sure);
		sure.setOnClickListener(this);
		back.setOnClickListener(this);
		
		keyword_edit=(EditText) findViewById(R.id.filter_keyword_edit);
		keywork_btn=(Button) findViewById(R.id.filter_keyword_btn);
		keywork_btn.setOnClickListener(this);
		
		//items＝bools 这里数组长度是动态获得的，需要在gettype后做修改
		setItem123();
		items=new ArrayList<String>();
		bools=new ArrayList<Boolean>();
    	recyclerView=(RecyclerView) findViewById(R.id.filter_recyclerview);
		
		//item1(性别)和item2(距离)已经静态赋值，在setItem123方法中赋值
		
		FullyGridLayoutManager layoutManager=new FullyGridLayoutManager(FilterSearchActivity.this,3);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts on the empty lists; setBools later hands it the filled lists through
		// notifyData.
		adapter=new FilterRecyclerviewAdapter(FilterSearchActivity.this, bools, items);
		recyclerView.setAdapter(adapter);
		
		// setItems must come first because setBools sizes bools from items.
		setItems();
		setBools();
		
		fHandler=new filterHandler();
		
		// Offline, only the saved or built-in tags are offered.
		if(NetworkUtils.isNetworkAvailable(this)){
			new GetServicetypeTask(this, fHandler).execute();
		}
		
	}
	
	/***
	 * 性别 距离 年龄
	 */
	private void setItem123(){
		item1=new TextView[3];
		item1[0]=(TextView) findViewById(R.id.filter_item1_tv1);
		item1[1]=(TextView) findViewById(R.id.filter_item1_tv2);
		item1[2]=(TextView) findViewById(R.id.filter_item1_tv3);
		
		item2=new TextView[4];
		item2[0]=(TextView) findViewById(R.id.filter_item2_tv1);
		item2[1]=(TextView) findViewById(R.id.filter_item2_tv2);
		item2[2]=(TextView) findViewById(R.id.filter_item2_tv3);
		item2[3]=(TextView) findViewById(R.id.filter_item2_tv4);
		
		item3=new TextView[4];
		item3[0]=(TextView) findViewById(R.id.filter_item3_tv1);
		item3[1]=(TextView) findViewById(R.id.filter_item3_tv2);
		item3[2]=(TextView) findViewById(R.id.filter_item3_tv3);
		item3[3]=(TextView) findViewById(R.id.filter_item3_tv4);
		
		item1[0].setOnClickListener(this);
		item1[1].setOnClickListener(this);
		item1[2].setOnClickListener(this);
		item2[0].setOnClickListener(this);
		item2[1].setOnClickListener(this);
		item2[2].setOnClickListener(this);
		item2[3].setOnClickListener(this);
		item3[0].setOnClickListener(this);
		item3[1].setOnClickListener(this);
		item3[2].setOnClickListener(this);
		item3[3].setOnClickListener(this);
		
		//textview颜色初始化
		ResetItem(item1, index_Sex);
		ResetItem(item2, index_Dis);
		ResetItem(item3, index_Age);
	}
	
	private void setItems(){
		if(type_json == null){
			String[] hottags=getResources().getStringArray(R.array.hotTag);
			// The hotTag branch replaces the list; the JSON branch appends to the empty list, and
			// a parse error partway keeps the tags read so far.
			items=string2list(hottags);
		}else{
			try {
				JSONArray array=new JSONArray(type_json);
				for(int i=0;i<array.length();i++){
					JSONObject object=array.getJSONObject(i);
					String string=object.getString("type_name");
					items.add(string);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
	private void setBools(){
		// Example: items [A,B,C] with saved "B", "X" gives bools [F,T,F]; X is not found, so items
		// become [X,A,B,C] and bools [T,F,T,F].
		for(int i=0;i<items.size();i++){
			bools.add(false);
		}
		if(type_bools!=null){
			String[] strings=type_bools.split(SPLIT_STRING); //用SPLIT_STRING分隔得到已选的各项
			for(int i=0;i<strings.length;i++){
				int j=0;
				for(j=0;j<items.size();j++){
					if(strings[i].equals(items.get(j))){
						bools.set(j, true);
						break;
					}
				}
				// The inner loop runs to items.size() only when no tag matched, so a saved tag
				// that is no longer offered is put back at the front, selected.
				if(j==items.size()){ //说明没有找到该服务
					items.add(0, strings[i]);// 在recyclerv中显示上去
					bools.add(0,true);
				}
			}
		}
		adapter.notifyData(items, bools);
	}
		

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_keyword_btn:
			String keywordString = keyword_edit.getText().toString().trim();
			if (TextUtils.isEmpty(keyword_edit.getText()) || keywordString.isEmpty()) {
				Toast.makeText(this, "请输入搜索内容！", Toast.LENGTH_LONG).show();
			}else {
				keywordString = InputFilterUtils.StringFilter(keywordString,2);
				// Text that StringFilter reduces to nothing is also rejected.
				if (!InputFilterUtils.sqlValidate(keywordString) || keywordString.isEmpty()) {
					Toast.makeText(this, "搜索内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
				}else {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = keywordString;
					NewWaterfallFragment.wHandler.sendMessage(msg);
					// Finishes without writing preferences, so row and tag choices made on this
					// visit are dropped.
					finish();
				}
			}
			break;
		case R.id.filter_item1_tv1:
			ResetItem(item1, 0);
			break;
		case R.id.filter_item1_tv2:
			ResetItem(item1, 1);
			break;
		case R.id.filter_item1_tv3:
			ResetItem(item1, 2);
			break;
		case R.id.filter_item2_tv1:
			ResetItem(item2, 0);
			break;
		case R.id.filter_item2_tv2:
			ResetItem(item2, 1);
			break;
		case R.id.filter_item2_tv3:
			ResetItem(item2, 2);
			break;
		case R.id.filter_item2_tv4:
			ResetItem(item2, 3);
			break;
		case R.id.filter_item3_tv1:
			ResetItem(item3, 0);
			break;
		case R.id.filter_item3_tv2:
			ResetItem(item3, 1);
			break;
		case R.id.filter_item3_tv3:
			ResetItem(item3, 2);
			break;
		case R.id.filter_item3_tv4:
			ResetItem(item3, 3);
			break;
		case R.id.close_imageview:
			finish();
			break;
		case  R.id.header_imageview:
			SharedPreferences preferences = getSharedPreferences("FilterPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("sex", index_Sex);
			editor.putInt("dis", index_Dis);
			editor.putInt("age", index_Age);
			// The adapter's flags are read by index against this activity's items, so both lists
			// must keep the same order and length.
			bools = adapter.selectedTags();
			// Example: A and C selected give "A" + SPLIT_STRING + "C"; with none selected ss stays
			// null and putString with null removes "bools", so nothing is preselected next time.
			String ss = null; //将bools中为true的items拼成String 
			int t=0;
			for(int i=0;i<bools.size();i++){
				if(bools.get(i)==true){
					if(t==0){
						ss=items.get(i);
						t++;
					}else{
						ss=ss+SPLIT_STRING+items.get(i);
					}
				}
			}
			editor.putString("bools", ss);
			// commit writes synchronously, so the values are stored before message 2 is sent.
			editor.commit();
			//实现筛选功能
			NewWaterfallFragment.wHandler.sendEmptyMessage(2);
			finish();
			break;
		}
	}
	
	/**
	 * Colors the chosen position with the accent and the rest gray, then records the position for
	 * whichever row array was passed; ResetItem(item2, 2) sets index_Dis to 2.
	 */
	private void ResetItem(TextView[] tvs,int position){
		for(int i=0;i<tvs.length;i++){
			if(position==i){
				tvs[i].setTextColor(getResources().getColor(R.color.calendar_accent));
			}else {
				tvs[i].setTextColor(getResources().getColor(R.color.gray));
			}
		}
		// Arrays compare by reference here, so only the exact arrays built in setItem123 update an
		// index.
		if(tvs.equals(item1)){
			index_Sex=position;
		}else if(tvs.equals(item2)){
			index_Dis=position;
		}else if(tvs.equals(item3)){
			index_Age=position;
		}
	}
	
	
	
	private List<String> string2list(String[] strings){
		List<String> ls=new ArrayList<String>();
		for(int i=0;i<strings.length;i++){
			ls.add(strings[i]);
		}
		return ls;
	}
	
	public final class filterHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					// msg.obj must be a String[]; the selection is rebuilt from the saved
					// type_bools, so tag clicks made before the reply are lost.
					String[] newStrings =  (String[]) msg.obj;
					items=string2list(newStrings);
					// Cleared because setBools appends one flag per item.
					bools.clear();
					setBools();
				}
				break;

			default:
				break;
			}
			
		}
		
	}
	
	
	
}
