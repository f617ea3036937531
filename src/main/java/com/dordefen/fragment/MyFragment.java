/*
 * Builds the account screen as a list: the first row shows the signed-in user's portrait, name and
 * phone, and the other rows open the appointment, profile, wallet, notice and about screens or log
 * the user out. onCreateView reads the user from App, fills the static mDate list and the static
 * adapter, and sends each click by the entry's id, not its position. Because mDate, my_lv, ba and
 * userEntity are static, the static NewHandler can later swap in a new user from a message, but it
 * only touches the list once onCreateView has created the adapter.
 */
package com.dordefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dordefen.activity.AboutActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.MyAppointmentActivity;
import com.dordefen.activity.MyAppointmentActivity2;
import com.dordefen.activity.MyWalletActivity;
import com.dordefen.activity.MyinfoActivity;
import com.dordefen.activity.NoticeActivity;
import com.dordefen.app.App;
import com.dordefen.entity.MyEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.sortlistview.SortModel;
import com.dordefen.utils.ACache;
import com.cynetia.scalendar.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * "我的" Fragment
 */
public class MyFragment extends Fragment {

	/**
	 * Row models in display order. Index 0 must stay the user header, because NewHandler replaces
	 * entry 0.
	 */
	static ArrayList<MyEntity> mDate;
	static ListView my_lv;
	static BaseAdapter ba = null;
	/**
	 * Static so other code can post an updated UserEntity without holding a fragment reference;
	 * see NewHandler.
	 */
	public static NewHandler handler = new NewHandler();
	/**
	 * Row ids pick the layout in getView and also route clicks. The display order in mDate differs
	 * from this numbering: for example the wallet (9) sits before notices (7).
	 */
	private static final int ME_ID_1 = 0x01;
	private static final int ME_ID_2 = 0x02;
	private static final int ME_ID_3 = 0x03;
	private static final int ME_ID_4 = 0x04;
	private static final int ME_ID_5 = 0x05;
	private static final int ME_ID_6 = 0x06;
	private static final int ME_ID_7 = 0x07;
	private static final int ME_ID_8 = 0x08;
	private static final int ME_ID_9 = 0x09;
	private static final String ME_STRING_2 = "我发出的预约";
	private static final String ME_STRING_3 = "我收到的预约";
	private static final String ME_STRING_4 = "服务与活动";
	private static final String ME_STRING_5 = "个人资料设置";
	private static final String ME_STRING_6 = "退出账号";
	private static final String ME_STRING_7 = "系统消息";
	private static final String ME_STRING_8 = "关于我们";
	private static final String ME_STRING_9 = "我的钱包";
	/**
	 * The current user, set from App in onCreateView and replaced by NewHandler. The header row
	 * reads its portrait from this field, not from mDate.
	 */
	static UserEntity userEntity;
	App app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mylayout, container, false);
		app = (App) getActivity().getApplication();
		userEntity = app.getUserEntity();
		// mDate是存储着数据模型MyEntity的集合
		// 集合中的每一条内容相当与"我的"中的listview的每一条item
		mDate = new ArrayList<MyEntity>();
		// listView
		my_lv = (ListView) view.findViewById(R.id.id_my_lv);
		// 下面开始 单独往listView中添加数据了 （用户头像，登陆手机号，等）

		// 用户登陆后的头像 昵称 还有登陆手机号
		MyEntity me1 = new MyEntity();
		me1.setId(ME_ID_1);// 头像
		// getPortraotUri returns the Bitmap that getView later passes to setImageBitmap.
		me1.setTouxiang(userEntity.getPortraotUri());
		me1.setName(userEntity.getClient_name());
		me1.setPhone(userEntity.getPhone());

		// 我的预约
		MyEntity me2 = new MyEntity();
		me2.setId(ME_ID_2);// 我发出的预约
		me2.setIcon(R.drawable.emailicon);
		me2.setContent(ME_STRING_2);

		MyEntity me3 = new MyEntity();
		me3.setId(ME_ID_3);// 我收到的预约
		me3.setIcon(R.drawable.emailicon);
		me3.setContent(ME_STRING_3);

		MyEntity me5 = new MyEntity();
		me5.setId(ME_ID_5);// 个人资料设置
		me5.setIcon(R.drawable.emailicon);
		me5.setContent(ME_STRING_5);

		MyEntity me6 = new MyEntity();
		me6.setId(ME_ID_6);// 退出账号
		me6.setIcon(R.drawable.emailicon);
		me6.setContent(ME_STRING_6);

		MyEntity me7 = new MyEntity();
		me7.setId(ME_ID_7);// 系统消息
		me7.setIcon(R.drawable.emailicon);
		me7.setContent(ME_STRING_7);

		MyEntity me8 = new MyEntity();
		me8.setId(ME_ID_8);// 关于我们
		me8.setIcon(R.drawable.emailicon);
		me8.setContent(ME_STRING_8);

		MyEntity me9 = new MyEntity();
		me9.setId(ME_ID_9);// 我的钱包
		me9.setIcon(R.drawable.emailicon);
		me9.setContent(ME_STRING_9);

		// The header must be added first so it lands at index 0, the slot NewHandler overwrites.
		mDate.add(me1);// 用户（头像、昵称、手机号）
		mDate.add(me2);// 我发出的预约
		mDate.add(me3);// 我收到的预约
		mDate.add(me5);// 个人资料设置
		mDate.add(me9);// 我的钱包
		mDate.add(me7);// 系统消息
		mDate.add(me8);// 关于我们
		mDate.add(me6);// 退出登陆

		// 给listview添加数据集合
		// 头像条目与普通条目使用不同的布局
		ba = new BaseAdapter() {

			// Inflates a new view on every call without reusing convertView. An entry with ME_ID_1
			// gets the header layout with portrait, name and phone; every other entry shows only
			// its text.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
				// 如果id=1,就是用户头像及详细资料设置部分
				if (mDate.get(position).getId() == ME_ID_1) {
					v = inflater.inflate(R.layout.myitem1, null);
					ImageView img_touxiang = (ImageView) v
							.findViewById(R.id.id_user_touxiang_img);
					TextView your_name_tv = (TextView) v
							.findViewById(R.id.id_your_name_tv);
					TextView your_phone_tv = (TextView) v
							.findViewById(R.id.id_your_phone_tv);
					img_touxiang.setImageBitmap(userEntity.getPortraotUri());// 头像
					your_name_tv.setText(mDate.get(position).getName());
					your_phone_tv.setText(mDate.get(position).getPhone());
				}
				// 也就是 我的预约 我的钱包 个人资料设置等部分了
				else {
					v = inflater.inflate(R.layout.myitem2, null);
					ImageView view = (ImageView) v.findViewById(R.id.id_icon);
					TextView item = (TextView) v.findViewById(R.id.id_item);
					item.setText(mDate.get(position).getContent());
				}
				return v;
			}

			@Override
			public long getItemId(int position) {

				// The position doubles as the item id. Click routing uses the entity id from
				// getItem instead.
				return position;
			}

			@Override
			public Object getItem(int position) {

				return mDate.get(position);
			}

			@Override
			public int getCount() {

				return mDate.size();
			}
		};
		my_lv.setAdapter(ba);
		// 对listView添加事件
		my_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Looks up the clicked entity through the adapter and switches on its id, so moving
			// rows in mDate does not change where a click leads. The header row (ME_ID_1) does
			// nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 得到当前Adapter中当前条目的实体类对象的 id
				// position是从0开始的（也就是用户头像、昵称、登陆手机号这一条目也占一个position位置）
				int meid = ((MyEntity) ba.getItem(position)).getId();
				// 这里也得到他的内容的值 （比如：（"我发出的预约""我收到的预约"等等））String类型
				String me_str = ((MyEntity) ba.getItem(position)).getContent();
				Intent i = new Intent();
				switch (meid) {
				case ME_ID_1:// 用户头像、昵称、登陆手机号
					break;
				case ME_ID_2:// 我发出的预约
					i.setClass(getActivity(), MyAppointmentActivity.class);
					// The sent-appointments screen receives "1" as a String extra under "id"; the
					// received-appointments screen below gets "2".
					i.putExtra("id", "1");
					startActivity(i);
					break;
				case ME_ID_3:// 我收到的预约
					i.setClass(getActivity(), MyAppointmentActivity2.class);
					i.putExtra("id", "2");
					startActivity(i);
					break;
				case ME_ID_5:// 个人资料设置
					i.setClass(getActivity(), MyinfoActivity.class);
					startActivity(i);
					break;
				case ME_ID_6:// 退出账号
					// 设置全局变量为true 清除数据
					App.isLogout = true;
					final ACache mCache = ACache.get(getActivity());
					// 删除所有数据库中的信息
					DbUtils db = DbUtils.create(getActivity());
					try {
						db.deleteAll(UserEntity.class);
						db.deleteAll(SortModel.class);
					} catch (DbException e) {
						e.printStackTrace();
						// If a table delete throws, the finally still closes the database and this
						// break leaves the handler. None of the later steps run, and the screen
						// stays.
						break;
					} finally {
						db.close();
					}
					// 移除以手机号为键的缓存
					mCache.remove(userEntity.getPhone());
					// 清除内存中保存的数据
					userEntity = null;
					app.setUserEntity(userEntity);
					// 同时清除保存在手机里的用户信息
					SharedPreferences spout = getActivity()
							.getSharedPreferences("userInfo",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = spout.edit();
					ed.clear();
					// commit writes synchronously, so the preferences are already empty when
					// LoginActivity starts.
					ed.commit();
					// 退出时与融云断开连接
					RongIM.getInstance().logout();
					i.setClass(getActivity(), LoginActivity.class);
					startActivity(i);
					// Finishing the host removes the logged-in screen from the back stack.
					getActivity().finish();
					break;
				case ME_ID_7:// 系统消息
					i.setClass(getActivity(), NoticeActivity.class);
					startActivity(i);
					break;
				case ME_ID_8:// 关于我们
					i.setClass(getActivity(), AboutActivity.class);
					startActivity(i);
					break;
				case ME_ID_9:// 我的钱包
					i.setClass(getActivity(), MyWalletActivity.class);
					startActivity(i);
				default:
					break;
				}
			}
		});
		return view;
	}

	/**
	 * Expects msg.obj to be a UserEntity. It stores it as the static user, rebuilds header entry
	 * 0, refreshes RongIM's cached UserInfo (keyed by phone, with the name and a Uri parsed from
	 * getUrl) and redraws the list. When no adapter exists yet it only logs, but userEntity is
	 * still replaced.
	 */
	public static class NewHandler extends Handler {
		@Override
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			userEntity = (UserEntity) msg.obj;
			if (ba != null) {
				MyEntity me1 = new MyEntity();
				me1.setId(ME_ID_1);// 头像
				me1.setTouxiang(userEntity.getPortraotUri());
				me1.setName(userEntity.getClient_name());
				me1.setPhone(userEntity.getPhone());
				UserInfo ui = new UserInfo(userEntity.getPhone(),
						userEntity.getClient_name(),
						Uri.parse(userEntity.getUrl()));
				RongIM.getInstance().refreshUserInfoCache(ui);
				// Replacing index 0 relies on mDate holding the header first, as onCreateView adds
				// it.
				mDate.set(0, me1);
				ba.notifyDataSetChanged();
				my_lv.setAdapter(ba);
			} else {
				Log.i("ba", "ba is null");
			}
		}
	}
}
