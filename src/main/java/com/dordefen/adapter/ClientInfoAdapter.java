/*
 * Drives a two-row profile screen: a header row with a person's details, a pager of background
 * images and two collapsible info lists, and a row with a three-column grid of that person's
 * services. Callers fill it through updateData1 and updateData2. Each of these stores the new data
 * and writes a view type into slot 0 or 1 of the types array. getItemCount and getItemViewType
 * read that array, so a row appears only once its slot is nonzero. The header puts
 * PayResultAdapter and Client_ListItemAdapter in its two list views, and the service row hands the
 * list to ClientServiceAdapter.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordefen.entity.BackgroundEntity;
import com.dordefen.entity.ClientInfoEntity;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.dordefen.layoutmanger.FullyListView;
import com.cynetia.scalendar.R;

import java.util.ArrayList;
import java.util.List;

public class ClientInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ClientInfoEntity cie;
	private List<MServiceEntity> mse;
	private Context context;
	/**
	 * Pixel height forced onto the header's background layout every time the header row is bound.
	 */
	private int latyoutheight;
	private LayoutInflater mInflater;
	/**
	 * Distance text for the header; stays null until updateData1 supplies one.
	 */
	private String distance;
	/**
	 * Slot 0 holds the header row's view type and slot 1 the service row's; 0 means that row is
	 * absent.
	 */
	int[] types = new int[2];

	public ClientInfoAdapter(Context context, ClientInfoEntity cie,
			List<MServiceEntity> mse, int latyoutheight) {
		this.cie = cie;
		this.mse = mse;
		this.context = context;
		this.latyoutheight = latyoutheight;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the profile and distance and enables the header row with the given type; the type
	 * picks the layout in onCreateViewHolder, so 1 gives the header layout.
	 */
	public void updateData1(ClientInfoEntity cie, String distance, int type) {
		this.cie = cie;
		this.types[0] = type;
		this.distance = distance;
		notifyDataSetChanged();
	}

	/**
	 * Swaps in a new service list and enables the service row with the given type, after emptying
	 * the list held before the swap.
	 */
	public void updateData2(List<MServiceEntity> mse, int type) {
		this.mse.clear();
		this.mse = mse;
		this.types[1] = type;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view;
		// Only types 1 and 2 have layouts; any other type yields no holder.
		switch (viewType) {
		case 1:
			view = mInflater.inflate(R.layout.percenter_item1, viewGroup, false);
			holder = new ViewHolder1(view);
			break;
		case 2:
			view = mInflater.inflate(R.layout.percenter_item2, viewGroup, false);
			holder = new ViewHolder2(view);
			break;
		default:
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		switch (getItemViewType(i)) {
		case 1:
			final ViewHolder1 view1 = (ViewHolder1) holder;
			view1.mTextView1.setText(cie.getClient_name());
			view1.mTextView2.setText(cie.getNotes());
			// Distance is written only when known, so a null leaves the view's current text in
			// place.
			if (distance != null) {
				view1.mlogo1.setText(distance);
			}
			// Null counts fall back to fixed placeholder text; the rating gets its suffix only
			// when present.
			view1.mlogo2.setText(cie.getFingertimes() == null ? "暂无点赞信息": cie.getFingertimes());
			view1.mlogo3.setText(cie.getAppointmenttimes() == null ? "暂无预约信息": cie.getAppointmenttimes());
			view1.mlogo4.setText(cie.getPinfen() == null ? "暂无信用信息" : cie.getPinfen()+ "钻");
			// Five label/value rows of personal details for the first collapsible list.
			List<PayResultAdapter.PayResult> list = new ArrayList<PayResultAdapter.PayResult>();
			list.add(new PayResultAdapter.PayResult("性别：", cie.getGender()));
			list.add(new PayResultAdapter.PayResult("生日：", cie.getBirthday()));
			list.add(new PayResultAdapter.PayResult("地址：", cie.getAddress()));
			list.add(new PayResultAdapter.PayResult("常用邮箱：", cie.getEmail()));
			list.add(new PayResultAdapter.PayResult("QQ：", cie.getQq()));
			PayResultAdapter ListAdapter = new PayResultAdapter(context, list);
			view1.mListView01.setAdapter(ListAdapter);
			// Resized through FullyListView only after its adapter is attached; the permission
			// list below is handled the same way.
			FullyListView.setListViewHeightBasedOnChildren(view1.mListView01,0, 0, 0, 10);
			// Permission options, with the checked radio button chosen from the VIP state.
			Client_ListItemAdapter listaAdapter2 = new Client_ListItemAdapter(context, cie.getVip());
			view1.mListView02.setAdapter(listaAdapter2);
			FullyListView.setListViewHeightBasedOnChildren(view1.mListView02,0, 0, 0, 5);
			// Toggles the detail list. Opening it shows the expanded icon, hides the other toggle
			// (INVISIBLE keeps its space) and closes the other list, so at most one list is open.
			// Closing it restores both icons.
			view1.mImageView01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean visiable = view1.mListView01.getVisibility() == View.VISIBLE;
					view1.mImageView01
							.setImageResource(visiable ? R.drawable.clientinfo_more
									: R.drawable.clientinfo_more2);
					view1.mListView01
							.setVisibility(visiable ? View.GONE : View.VISIBLE);
					view1.mImageView02
							.setImageResource(R.drawable.clientinfo_more);
					view1.mImageView02.setVisibility(visiable ? View.VISIBLE
							: View.INVISIBLE);
					view1.mListView02.setVisibility(View.GONE);
				}
			});
			// Mirror of the handler above, for the permission list.
			view1.mImageView02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean visiable = view1.mListView02.getVisibility() == View.VISIBLE;
					view1.mImageView02
							.setImageResource(visiable ? R.drawable.clientinfo_more
									: R.drawable.clientinfo_more2);
					view1.mListView02
							.setVisibility(visiable ? View.GONE : View.VISIBLE);
					view1.mImageView01
							.setImageResource(R.drawable.clientinfo_more);
					view1.mImageView01.setVisibility(visiable ? View.VISIBLE
							: View.INVISIBLE);
					view1.mListView01.setVisibility(View.GONE);
				}
			});
			// The cast assumes the background layout's parent is a LinearLayout; the height comes
			// from the constructor.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view1.mLayout
					.getLayoutParams();
			layoutParams.height = latyoutheight;
			view1.mLayout.setLayoutParams(layoutParams);
			// The image list must not be null; an empty one shows a fixed drawable on the pager
			// instead of pages.
			final List<BackgroundEntity> bg = cie.getBackgoundimg();
			final int length = bg.size();
			if (length != 0) {
				MyGalleryAdapter adapter1 = new MyGalleryAdapter(context, bg);
				view1.mViewPager.setAdapter(adapter1);
				// The arrows are shown and wired only when there is more than one image.
				if (length > 1) {
					view1.mImageView1.setVisibility(View.VISIBLE);
					view1.mImageView2.setVisibility(View.VISIBLE);
					// Previous arrow: closes both lists, resets both icons, then steps back with
					// wrap-around, e.g. with 3 images page 0 goes to page 2.
					view1.mImageView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view1.mImageView01
									.setImageResource(R.drawable.clientinfo_more);
							view1.mImageView02
									.setImageResource(R.drawable.clientinfo_more);
							view1.mImageView01.setVisibility(View.VISIBLE);
							view1.mImageView02.setVisibility(View.VISIBLE);
							view1.mListView01.setVisibility(View.GONE);
							view1.mListView02.setVisibility(View.GONE);
							int i = view1.mViewPager.getCurrentItem();
							if (i == 0) {
								view1.mViewPager.setCurrentItem(length - 1);
							} else {
								view1.mViewPager.setCurrentItem(i - 1);
							}
						}
					});

					// Next arrow: the same reset, then steps forward with wrap-around, e.g. with 3
					// images page 2 goes to page 0.
					view1.mImageView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view1.mImageView01
									.setImageResource(R.drawable.clientinfo_more);
							view1.mImageView02
									.setImageResource(R.drawable.clientinfo_more);
							view1.mImageView01.setVisibility(View.VISIBLE);
							view1.mImageView02.setVisibility(View.VISIBLE);
							view1.mListView01.setVisibility(View.GONE);
							view1.mListView02.setVisibility(View.GONE);
							int i = view1.mViewPager.getCurrentItem();
							if (i == length - 1) {
								view1.mViewPager.setCurrentItem(0);
							} else {
								view1.mViewPager.setCurrentItem(i + 1);
							}
						}
					});
				}
			}else{
				view1.mViewPager.setBackgroundResource(R.drawable.logoc2);
			}
			break;
		case 2:
			final ViewHolder2 view2 = (ViewHolder2) holder;
			// The column count is shared with ClientServiceAdapter, which divides the screen width
			// by it to size each image.
			int count=3;
			final FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, count);
			view2.mRecyclerView.setLayoutManager(layoutManager);
			ClientServiceAdapter adapter2 = new ClientServiceAdapter(context,mse,count);
			view2.mRecyclerView.setAdapter(adapter2);
			// The title shows the number of services in brackets.
			view2.mTextView.setText("服务("+mse.size()+")");
			break;
		default:
			break;
		}
	}
	/**
	 * Counts the nonzero slots in types, so the result is 0, 1 or 2 rows.
	 */
	@Override
	public int getItemCount() {
		int length=0;
		for (int i = 0; i < types.length; i++) {
			if(types[i]!=0){
				length++;
			}
		}
		return length;
	}

	/**
	 * Returns the type of the position-th nonzero slot, skipping empty ones. With types {0, 2},
	 * position 0 gives 2; with {1, 2}, position 1 gives 2. An out-of-range position gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int len=0;
		for (int i = 0; i < types.length; i++) {
			if(types[i]!=0){
				if(len==position){
					return types[i];
				}else{
					len++;
				}
			}
		}
		return 0;
	}

	/**
	 * mImageView1 and mImageView2 are the pager arrows, mImageView01 and mImageView02 the toggles
	 * for mListView01 and mListView02, and mlogo1 to mlogo4 show distance, likes, appointments and
	 * rating.
	 */
	public static class ViewHolder1 extends RecyclerView.ViewHolder {
		public RelativeLayout mLayout;
		public ViewPager mViewPager;
		public ImageView mImageView1, mImageView2, mImageView01, mImageView02;
		public ListView mListView01, mListView02;
		public TextView mTextView1, mTextView2, mlogo1, mlogo2, mlogo3, mlogo4;

		public ViewHolder1(View v) {
			super(v);
			mLayout = (RelativeLayout) v.findViewById(R.id.percenter_bglayout);
			mViewPager = (ViewPager) v.findViewById(R.id.percenter_background);
			mImageView1 = (ImageView) v.findViewById(R.id.personal_previous);
			mImageView2 = (ImageView) v.findViewById(R.id.personal_next);
			mImageView01 = (ImageView) v.findViewById(R.id.percenter_iv1);
			mImageView02 = (ImageView) v.findViewById(R.id.percenter_iv2);
			mListView01 = (ListView) v.findViewById(R.id.percenter_lv1);
			mListView02 = (ListView) v.findViewById(R.id.percenter_lv2);
			mTextView1 = (TextView) v.findViewById(R.id.percenter_tv1);
			mTextView2 = (TextView) v.findViewById(R.id.percenter_tv2);
			mlogo1 = (TextView) v.findViewById(R.id.percenter_logo1);
			mlogo2 = (TextView) v.findViewById(R.id.percenter_logo2);
			mlogo3 = (TextView) v.findViewById(R.id.percenter_logo3);
			mlogo4 = (TextView) v.findViewById(R.id.percenter_logo4);
		}
	}

	public static class ViewHolder2 extends RecyclerView.ViewHolder {
		public TextView mTextView;
		public RecyclerView mRecyclerView;

		public ViewHolder2(View v) {
			super(v);
			mTextView = (TextView) v.findViewById(R.id.percenter_recyclerview_tv);
			mRecyclerView = (RecyclerView) v.findViewById(R.id.percenter_recyclerview);
		}
	}

}
