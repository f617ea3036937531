/*
 * Shows service entries in a three-column grid under a horizontal strip of filter tags. It
 * supports pull-to-refresh and scroll-triggered paging in pages of 30, up to page 10. Requests go
 * out through RequestWaterfallTask, or through RequestWaterfallSearchTask in keyword mode, and
 * both tasks are given the static wHandler, whose cases handle results (REFRESH, LOADMORE), errors
 * (-1, -2) and commands (mode, search and tag changes). Each of the hot, near and new modes has a
 * cache file named by the MD5 of phone, id and cache name: near mode pages from that file, and any
 * mode reads it on refresh when the network check fails. pagecount, isLoadingMore and
 * iskeywordsearch are shared between the scroll listener, onRefresh and the handler.
 */
package com.dordefen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dordefen.activity.AndroidDetailActivity;
import com.dordefen.adapter.NewWaterfallAdapter;
import com.dordefen.adapter.ScrolltitleAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.WaterfallEntity;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.dordefen.layoutmanger.FullyLinearLayoutManager;
import com.dordefen.task.RequestWaterfallSearchTask;
import com.dordefen.task.RequestWaterfallTask;
import com.dordefen.utils.FileUtil;
import com.dordefen.utils.MD5;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表的Fragment
 */
public class NewWaterfallFragment extends Fragment implements
		android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
	/**
	 * These values serve both as message codes and as request types: REFRESH replaces the list,
	 * and LOADMORE appends to it.
	 */
	public final static int REFRESH = 123;
	public final static int LOADMORE = 456;
	public final static int SELECT_CITY = 1;
	public final static int SELECT_TAGS = 2;
	/**
	 * CHOOSE_HOTS, CHOOSE_NEAR and CHOOSE_NEWS switch keyword and refresh. KEYWORD_SEARCH carries
	 * the search text in msg.obj.
	 */
	public final static int CHOOSE_HOTS = 3;
	public final static int CHOOSE_NEAR = 4;
	public final static int CHOOSE_NEWS = 5;
	public final static int KEYWORD_SEARCH = 6;
	/**
	 * Per-mode cache names. RequestData hashes them with the user's phone and id, so each account
	 * gets its own file.
	 */
	public final static String HOTSCACHE = "hotsCache.txt";
	public final static String NEARCACHE = "nearCache.txt";
	public final static String NEWSCACHE = "newsCache.txt";
	public final static String CACHEDIR = "/sdcard/cynetia/serviceCache/";
	/**
	 * Mode values sent as keyword and used to pick the cache file.
	 */
	public final static String HOT_STRING = "hot";
	public final static String NEAR_STRING = "near";
	public final static String NEW_STRING = "xin";
	/**
	 * Assigned in onCreateView, so it exists only once the view has been created.
	 */
	public static waterfallnHandler wHandler;
	private String keyword = NewWaterfallFragment.NEAR_STRING;
	private String searchword;
	private String client_phone;
	private String client_id;
	/**
	 * 1-based page number. onRefresh resets it, and the scroll listener advances it before a
	 * LOADMORE request.
	 */
	private int pagecount = 1;
	/**
	 * SPANCOUNT is the column count of the grid. The adapter is given it too, to size the cells
	 * as square.
	 */
	private final int SPANCOUNT = 3;
	/**
	 * With ALLOWPAGE 10 and ONEPAGELIST 30, paging stops once page 10 is requested, so the list
	 * reaches at most 300 entries.
	 */
	private final int ALLOWPAGE = 10;
	private final int ONEPAGELIST = 30;
	/**
	 * True only while the last result filled a whole page and no load is pending. It gates the
	 * scroll listener.
	 */
	private Boolean isLoadingMore = true;
	/**
	 * Selects the search task over the filtered list task in onRefresh and in the scroll listener.
	 */
	private Boolean iskeywordsearch = false;
	String[] items;
	View view;
	SwipeRefreshLayout swipeRefreshLayout;
	/* 标签选择 */
	private String fenlei;
	private String gender;
	private String age;
	List<WaterfallEntity> datas;
	RecyclerView recyclerView;
	NewWaterfallAdapter newAdapter;
	FullyGridLayoutManager mlayoutManager;
	FullyLinearLayoutManager slayoutManager;
	ScrolltitleAdapter titleadapter;
	RecyclerView scrolltitle;
	List<String> titles;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tab_fragment_newwaterfall, null);

		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.newwaterfall_swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.calendar_accent);

		scrolltitle = (RecyclerView) view
				.findViewById(R.id.newwaterfall_scrolltitle);
		slayoutManager = new FullyLinearLayoutManager(getContext());
		slayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		scrolltitle.setLayoutManager(slayoutManager);
		titles = new ArrayList<String>();
		titleadapter = new ScrolltitleAdapter(getContext(), titles);
		scrolltitle.setAdapter(titleadapter);
		titleadapter
				.setOnItemClickListener(new ScrolltitleAdapter.OnRecyclerViewItemClickListener() {

					@Override
					public void onItemClick(View view, String tag, int i) {
						/* 刷新 */
						if (tag.equals("全部"))
							Getpreferences();
						else
							fenlei = tag;
						iskeywordsearch = false;
						titleadapter.OnItemSelected(i);
						onRefresh();
					}
				});

		recyclerView = (RecyclerView) view
				.findViewById(R.id.newwaterfall_recyclerview);
		mlayoutManager = new FullyGridLayoutManager(getContext(), SPANCOUNT);
		recyclerView.setLayoutManager(mlayoutManager);
		recyclerView.setOnScrollListener(new WScrollListener());
		datas = new ArrayList<WaterfallEntity>();
		newAdapter = new NewWaterfallAdapter(getContext(), datas, SPANCOUNT);
		recyclerView.setAdapter(newAdapter);
		newAdapter
				.setOnItemClickListener(new NewWaterfallAdapter.OnRecyclerViewItemClickListener() {

					@Override
					public void onItemClick(View view, WaterfallEntity wfe) {
						Intent intent = new Intent(getActivity(),
								AndroidDetailActivity.class);
						intent.putExtra("service_id", wfe.getId());
						intent.putExtra("distance",
								NewWaterfallFragment.DistanceString(wfe
										.getDistance()));
						startActivity(intent);

					}
				});

		App app = (App) getActivity().getApplication();
		// Needs a user set in App. The phone and id feed the cache file names and the requests.
		client_phone = app.getUserEntity().getPhone();
		client_id = app.getUserEntity().getId();

		// 初始化变量
		wHandler = new waterfallnHandler();
		items = getResources().getStringArray(R.array.hotTag);

		Getpreferences();
		/* 访问服务器 */
		RequestData(REFRESH);

		return view;
	}

	public void RequestData(int requestType) {
		String filename = null;
		// 得到filename
		if (keyword.equals(HOT_STRING))
			filename = HOTSCACHE;
		else if (keyword.equals(NEAR_STRING))
			filename = NEARCACHE;
		else if (keyword.equals(NEW_STRING))
			filename = NEWSCACHE;
		// Produces a per-user, per-mode name: phone, id and, for example, "nearCache.txt" are
		// joined and passed to MD5.stringToMD5.
		filename = MD5.stringToMD5(client_phone + client_id + filename);
		// 附近模式下加载更多时从缓存读取
		if (keyword.equals(NEAR_STRING) && requestType == LOADMORE)
			GetCache(LOADMORE, CACHEDIR + filename);
		else // 如果是刷新，并且网络关闭
		if (requestType == REFRESH && !NetworkUtils.NetworkTips(getContext())) {
			GetCache(REFRESH, NewWaterfallFragment.CACHEDIR + filename);
		} else {
			new RequestWaterfallTask(getActivity(), wHandler, requestType,
					CACHEDIR, filename, client_id, keyword, fenlei, gender,
					pagecount + "", age).execute();
		}

	}

	/**
	 * Reads and parses the cache file, slices out the current page and posts it to wHandler with
	 * what set to requestType. A missing file only stops the spinner; a parse failure posts -2 and
	 * then still posts a slice of the empty list.
	 */
	private void GetCache(int requestType, String filepath) {
		String jsonString = FileUtil.ReadFile(filepath);
		if (jsonString != null) {
			List<WaterfallEntity> servicelist = new ArrayList<WaterfallEntity>();
			try {
				Gson gson2 = new GsonBuilder().setDateFormat("yyyy-MM-dd")
						.create();
				servicelist = gson2.fromJson(jsonString,
						new TypeToken<List<WaterfallEntity>>() {
						}.getType());
			} catch (Exception e) {
				wHandler.sendEmptyMessage(-2);
			}
			Message msg = new Message();
			msg.what = requestType;
			// Page slice example: with 75 cached entries, page 2 takes entries 30 to 60 because 75
			// >= 60, and page 3 takes entries 60 to 75 because 75 < 90.
			if (servicelist.size() >= pagecount * ONEPAGELIST)
				msg.obj = servicelist.subList((pagecount - 1) * ONEPAGELIST,
						pagecount * ONEPAGELIST);
			else
				msg.obj = servicelist.subList((pagecount - 1) * ONEPAGELIST,
						servicelist.size());
			wHandler.sendMessage(msg);
		} else
			swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Rebuilds titles and fenlei from the saved filters and reads age and gender. Callers must run
	 * it before any request that should use changed filters.
	 */
	private void Getpreferences() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"FilterPreferences", Context.MODE_PRIVATE);
		String type_bools = preferences.getString("bools", null);
		// The stored index plus one, as text; with no saved value this is "1".
		age = preferences.getInt("age", 0) + 1 + "";
		int sex = preferences.getInt("sex", 0);
		// 0 means no gender filter (empty string), 1 gives 男, and any other value gives 女.
		gender = sex == 0 ? "" : (sex == 1 ? "男" : "女");

		titles.clear();
		titles.add("全部");
		fenlei = "";
		if (type_bools != null) {
			// Saved tags are joined with the literal "cynetiaSplit". They become the scroll titles
			// after "全部", and are sent as fenlei joined with "_". For example, A and B give "A_B".
			String[] bs = type_bools.split("cynetiaSplit");
			for (int i = 0; i < bs.length; i++) {
				titles.add(bs[i]);
				if (i == 0)
					fenlei += bs[i];
				else
					fenlei += ("_" + bs[i]);
			}
		}
		titleadapter.SetTitle(titles);
		scrolltitle.scrollToPosition(0);
	}

	/**
	 * 关键字搜索
	 */
	public void RequestSearchData(int type) {
		// Runs the search only when NetworkTips returns true; otherwise it just stops the refresh
		// spinner.
		if (NetworkUtils.NetworkTips(getActivity()))
			new RequestWaterfallSearchTask(getActivity(), wHandler, type,
					client_id, searchword, pagecount + "").execute();
		else
			swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// Resets paging and blocks scroll loading until a REFRESH result sets isLoadingMore again.
		pagecount = 1;
		isLoadingMore = false;
		recyclerView.scrollToPosition(0);
		if (iskeywordsearch)
			RequestSearchData(REFRESH);
		else
			RequestData(REFRESH);
	}

	class WScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			int lastVisibleItem = mlayoutManager.findLastVisibleItemPosition();
			int totalItemCount = newAdapter.getItemCount();
			// Fires when scrolling down within three items of the end, for example at item 27 of
			// 30. Setting isLoadingMore false right after incrementing pagecount stops repeated
			// onScrolled calls from requesting further pages before the result arrives.
			if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
				if (isLoadingMore && pagecount < ALLOWPAGE) {
					if (NetworkUtils.NetworkTips(getActivity())) {
						pagecount++;
						isLoadingMore = false;
						if (iskeywordsearch)
							RequestSearchData(LOADMORE);
						else
							RequestData(LOADMORE);
					}
				}
			}
		}
	}

	/* 处理消息 */
	@SuppressLint("HandlerLeak")
	public final class waterfallnHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// 用户已离开时不再提示
				if (!isAdded())
					break;
				swipeRefreshLayout.setRefreshing(false);
				Toast.makeText(getActivity(),
						getString(R.string.tip_requestdata), Toast.LENGTH_LONG)
						.show();
				break;
			case -2:
				if (!isAdded())
					break;
				swipeRefreshLayout.setRefreshing(false);
				Toast.makeText(getActivity(),
						getString(R.string.tip_parsedata), Toast.LENGTH_LONG)
						.show();
				break;
			case REFRESH:
				if (msg.obj == null)
					swipeRefreshLayout.setRefreshing(false);
				else {
					datas.clear();
					List<WaterfallEntity> lwfe = (List<WaterfallEntity>) msg.obj;
					int i = lwfe.size();
					// Near mode shows only the first 30 entries on refresh (for example, 75
					// results give 30), and later pages come from the cache through LOADMORE.
					// datas then refers to a sublist view of the received list.
					if (keyword.equals(NewWaterfallFragment.NEAR_STRING)) {
						i = lwfe.size() > ONEPAGELIST ? ONEPAGELIST : lwfe.size();
						datas = lwfe.subList(0, i);
					} else
						datas = lwfe;

					newAdapter.ResetData(datas);
					swipeRefreshLayout.setRefreshing(false);

					// A short page means there is no more data, so scroll loading stays off.
					if (datas.size() < ONEPAGELIST)
						isLoadingMore = false;
					else
						isLoadingMore = true;
				}
				break;
			case LOADMORE:
				// A null LOADMORE result leaves isLoadingMore false, so no further page is
				// requested until a refresh.
				if (msg.obj == null)
					;
				else {
					List<WaterfallEntity> newdatas = (List<WaterfallEntity>) msg.obj;
					if (newdatas.size() < ONEPAGELIST)
						isLoadingMore = false;
					else
						isLoadingMore = true;
					datas.addAll(newdatas);
					newAdapter.ResetData(datas);
				}
				break;
			case CHOOSE_HOTS:
				// Each mode change leaves search mode and reloads from page 1 with the new
				// keyword.
				iskeywordsearch = false;
				keyword = HOT_STRING;
				onRefresh();
				break;
			case CHOOSE_NEAR:
				keyword = NEAR_STRING;
				iskeywordsearch = false;
				onRefresh();
				break;
			case CHOOSE_NEWS:
				keyword = NEW_STRING;
				iskeywordsearch = false;
				onRefresh();
				break;
			case KEYWORD_SEARCH:
				// A null search text is ignored. Otherwise search mode stays on for refreshes and
				// paging until a mode or tag change.
				if (msg.obj == null)
					;
				else {
					iskeywordsearch = true;
					searchword = (String) msg.obj;
					onRefresh();
				}
				break;
			case SELECT_TAGS:
				iskeywordsearch = false;
				// Highlights "全部" again, because Getpreferences resets fenlei to all saved tags.
				titleadapter.OnItemSelected(0);
				Getpreferences();
				onRefresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Formats a distance in kilometres as text. Null, "null" or empty input gives a single space.
	 * Below 1, the value becomes whole metres, so "0.3456" gives "346m"; otherwise it keeps two
	 * decimals, so "2.5" gives "2.50km". Non-numeric input makes Double.parseDouble throw
	 * NumberFormatException.
	 */
	public static String DistanceString(String distance) {
		String s;
		if (distance == null || distance.equals("null") || distance.equals(""))
			s = " ";
		else {
			Double dou = Double.parseDouble(distance);
			if (dou < 1) {
				DecimalFormat decimalFormat = new DecimalFormat("0");
				String mitter = decimalFormat.format(dou * 1000 / 1);
				s = mitter + "m";
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				String mkm = decimalFormat.format(dou);
				s = mkm + "km";
			}
		}
		return s;
	}

}
