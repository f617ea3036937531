package com.dordefen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.Select_CityActivity;
import com.dordefen.activity.Select_SiteActivity;
import com.dordefen.constant.Constant;



import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class OrphanScreensTest extends ServerTest {

	private static View row(RecyclerView rv, int position) {
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void selectCityTapsShowTheCity() {
		Select_CityActivity activity = Robolectric.buildActivity(Select_CityActivity.class,
				new Intent().putExtra("City", "杭州")).setup().get();
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.city_recyclerview);
		row(rv, 1).performClick();
		assertEquals("杭州", ShadowToast.getTextOfLatestToast());
		RecyclerView grid = (RecyclerView) row(rv, 3).findViewById(R.id.city_item_recyclerview);
		row(grid, 1).performClick();
		assertEquals("上海", ShadowToast.getTextOfLatestToast());
		row(rv, 4).performClick();
		assertEquals("北京", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectSiteTogglesASlot() {
		Constant.DISPLAYWIDTH = 480;
		Select_SiteActivity activity = Robolectric.buildActivity(Select_SiteActivity.class).setup().get();
		assertEquals(6, ((LinearLayout) activity.findViewById(R.id.select_site_datelayout)).getChildCount());
		assertEquals(31, ((LinearLayout) activity.findViewById(R.id.select_site_timelayout)).getChildCount());
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.select_site_recyclerview);
		assertEquals(248, rv.getAdapter().getItemCount());
		TextView slot = (TextView) row(rv, 34).findViewById(R.id.site_cycitem1_tv);
		assertEquals("￥15", slot.getText().toString());
		slot.performClick();
		assertEquals("9:00-9:30  2号场", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.BLUE, ((ColorDrawable) slot.getBackground()).getColor());
	}
}
