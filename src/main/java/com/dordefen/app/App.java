package com.dordefen.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.sortlistview.SortModel;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * The application: holds the logged-in user and starts RongIM in the main process.
 */
public class App extends Application {

	public static boolean isLogout = false;

	private UserEntity userEntity;

	/** The client whose profile is being viewed. */
	private SearchInfoEntity searchInfoEntity;

	/** The Post/Update/DeleteMySchedulerHandler of the calendar built last: they reload it. */
	private Handler postMySchedulerHandler, updateMySchedulerHandler, deleteMySchedulerHandler;
	/** The friend list's handler (a ClientsFragment.GetFriendListHandler), for screens that reload it. */
	private Handler getFriendListHandler;

	/** The people the clients tab shows last. */
	private ArrayList<SortModel> sourceDateList;

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs once in every process of the app; only the main process starts RongIM. A
		// null process name also skips it.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
			RongIM.init(this);
		}
	}

	public UserEntity getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public SearchInfoEntity getSearchInfoEntity() {
		return searchInfoEntity;
	}

	public void setSearchInfoEntity(SearchInfoEntity searchInfoEntity) {
		this.searchInfoEntity = searchInfoEntity;
	}

	/**
	 * The handler is held until replaced, so it stays in use after its screen is gone.
	 */
	public void setPostMySchedulerHandler(Handler handler) {
		postMySchedulerHandler = handler;
	}

	/** Typed by the caller (CalanderFragment.PostMySchedulerHandler), so that this class needs no screen class. */
	@SuppressWarnings("unchecked")
	public <T extends Handler> T getPostMySchedulerHandler() {
		// The cast is not checked here: a wrong T fails with ClassCastException where the caller
		// assigns the result.
		return (T) postMySchedulerHandler;
	}

	public void setUpdateMySchedulerHandler(Handler handler) {
		updateMySchedulerHandler = handler;
	}

	@SuppressWarnings("unchecked")
	public <T extends Handler> T getUpdateMySchedulerHandler() {
		return (T) updateMySchedulerHandler;
	}

	public void setDeleteMySchedulerHandler(Handler handler) {
		deleteMySchedulerHandler = handler;
	}

	public void setGetFriendListHandler(Handler handler) {
		getFriendListHandler = handler;
	}

	/** Typed by the caller, so that this class needs no screen class. */
	@SuppressWarnings("unchecked")
	public <T extends Handler> T getGetFriendListHandler() {
		return (T) getFriendListHandler;
	}

	public void setSourceDateList(ArrayList<SortModel> list) {
		sourceDateList = list;
	}

	/**
	 * The name of the process this code runs in, or null when it can't be found.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses can return null, and then the name is unknown.
		if (am.getRunningAppProcesses() == null)
			return null;
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid)
				return info.processName;
		}
		// No running entry has this pid.
		return null;
	}
}
