/*
 * Lists the user's services in a swipe-menu list, backed by a cached JSON copy on external
 * storage. initview reads the user's id, phone and name and builds the adapter over mservices with
 * two swipe actions, edit and delete. getData then either parses the cache file and posts the list
 * to MserviceHandler or starts GetServicelistTask, which reports to the same handler.
 * MserviceHandler swaps the list into the adapter, shows the empty tip, shows toasts on failure,
 * or refetches after a delete. Tapping a row opens Service_CalendarActivity, and tapping the tip
 * opens AddserviceActivity to add a service.
 */
package com.dordefen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dordefen.activity.AddserviceActivity;
import com.dordefen.activity.Service_CalendarActivity;
import com.dordefen.adapter.MserviceListAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.DeleteServiceTask;
import com.dordefen.task.GetServicelistTask;
import com.dordefen.utils.FileUtil;
import com.dordefen.utils.MD5;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * 服务列表
 */
public class MserviceFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {

	private MserviceListAdapter mAdapter;
	private SwipeMenuListView mListView;
	/**
	 * Static and replaced on each initview, so tasks and other classes post to the latest
	 * instance.
	 */
	public static MserviceHandler mhandler;
	String client_id,client_phone,client_name;
	TextView tips;
	List<MServiceEntity> mservices;

	/**
	 * Maximum age of the cache in milliseconds: 1000*60*60, which is one hour.
	 */
	private final long TIME=1000*60*60;
	/**
	 * The file name inside this folder is an MD5 of phone, id and MSERVICE, so each user gets a
	 * separate cache file.
	 */
	private final String CACHEDIR="/sdcard/cynetia/serviceCache/"; 
	private final String MSERVICE="MServiceCache.txt";
	private String filepath=null;
	private String filename=null;
	View view=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.tab_fragment_service, null);
		
		this.initview();
		return view;
	}
	private void initview(){
		App app=((App)getActivity().getApplication());
		UserEntity ue=app.getUserEntity();
		client_id=ue.getId();
		client_phone = ue.getPhone();
		client_name=ue.getClient_name();
		mhandler = new MserviceHandler();
		tips = (TextView)view.findViewById(R.id.mservice_text);
		
		tips.setOnClickListener(this);
		this.mservices = new ArrayList<MServiceEntity>();
		// The adapter keeps its own list reference. MserviceHandler reassigns both fields together
		// so that row positions index the same list.
		mAdapter = new MserviceListAdapter(getActivity(),mservices);
		
		mListView = (SwipeMenuListView) view.findViewById(R.id.mservice_list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				openItem.setWidth(dp2px(64));
				// set item title
				openItem.setTitle("修改");
				// set item title fontsize
				openItem.setTitleSize(14);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(64));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(14);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position indexes mservices, so the adapter must be showing that same list.
				MServiceEntity fse = mservices.get(position);
				String id = fse.getId();
				switch (index) {
				// Index follows the order the items were added in create: 0 is the edit item and 1
				// is the delete item.
				case 0:
					// edit
					Intent intent=new Intent();
					intent.setClass(getActivity(), AddserviceActivity.class);
					intent.putExtra("actionType", 2);
					intent.putExtra("fse", fse);
					// Sends actionType 2 with the chosen entity as "fse" and request code 2.
					// onClick sends actionType 1 with no entity.
					startActivityForResult(intent, 2);
					break;
				case 1:
					// delete
					if(NetworkUtils.NetworkTips(getActivity())){
						// The delete result comes back to mhandler, where what 0 triggers a
						// refetch.
						new DeleteServiceTask(getActivity(), mhandler, id).execute();
					}
					break;
				}
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		
		// other setting
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				return false;
			}
		});

		getData();
	}
	// 读取服务列表
	private void getData(){
				this.filename=MD5.stringToMD5(client_phone+client_id+MSERVICE);
				this.filepath=this.CACHEDIR+this.filename;
				File cacheFile = new File(this.filepath);
				if (cacheFile.exists()) {
					Calendar now = Calendar.getInstance();
					// The cache is used when offline, whatever its age, or when it is younger than
					// TIME. Online, a file written 40 minutes ago is read, while one written 2
					// hours ago leads to a network fetch.
					if (!NetworkUtils.NetworkTips(getActivity())
							|| now.getTimeInMillis() - cacheFile.lastModified()< this.TIME) {
						// A null read or a parse exception falls through to the network fetch
						// below.
						String jsonString=FileUtil.ReadFile(this.filepath);
						if (jsonString != null) {
                            try {
                            	Message msg=new Message();
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                                List<MServiceEntity> serviceList=gson.fromJson(jsonString,new TypeToken<List<MServiceEntity>>(){}.getType());
                                msg.obj = serviceList;
                                msg.what = 1;
                                mhandler.sendMessage(msg);
                                // Returning here skips the network request once the cached list
                                // has been posted.
                                return;
                            } catch (Exception e) {}
                            
						}
					}
				}
				
				// The task gets CACHEDIR and filename, the same location that was checked above.
				GetServicelistTask gst=new GetServicelistTask(getActivity(),mhandler,client_id,CACHEDIR,filename);
				gst.execute();
	}
	
	
	@SuppressLint("HandlerLeak")
	public final class MserviceHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// service list loaded
				mservices.clear();
				// clear empties the old list before it is replaced by the message's list, which
				// must be a List<MServiceEntity>.
				mservices = (List<MServiceEntity>) msg.obj;
				mAdapter.mservices = mservices;
				mAdapter.notifyDataSetChanged();
				tips.setVisibility(View.GONE);
				break;
			case -1:
				// request failed; after the user left the tab there is nothing to show it on
				if(!isAdded())
					break;
				Toast.makeText(getActivity(), getString(R.string.tip_requestdata), Toast.LENGTH_LONG).show();
				break;
			case -2:
				// parse failed
				if(!isAdded())
					break;
				Toast.makeText(getActivity(), getString(R.string.tip_parsedata), Toast.LENGTH_LONG).show();
				break;
			case 2:
				// empty result
				mservices.clear();
				mAdapter.mservices = mservices;
				mAdapter.notifyDataSetChanged();
				tips.setVisibility(View.VISIBLE);
				break;
			case 0:
				// deleted, reload the list
				if(NetworkUtils.isNetworkAvailable(getActivity())){
					GetServicelistTask gst=new GetServicelistTask(getActivity(),mhandler,client_id,CACHEDIR,filename);
					gst.execute();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The extras carry the user's id, name and phone plus the chosen service's id, name, price
		// and address.
		MServiceEntity mse = mservices.get(position);
		Intent intent = new Intent(getActivity(),Service_CalendarActivity.class);
		intent.putExtra("clientID", client_id);
		intent.putExtra("username", client_name);
		intent.putExtra("clientPhone", client_phone);
		intent.putExtra("serviceID", mse.getId());
		intent.putExtra("serviceName", mse.getService_name());
		intent.putExtra("servicePrice", mse.getService_price());
		intent.putExtra("address", mse.getService_address());
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mservice_text:
			Intent intent = new Intent(getActivity(), AddserviceActivity.class);
			intent.putExtra("actionType", 1);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Scales by display density; at density 2.0, dp2px(64) returns 128.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

}
