/*
 * Shows a city picker: a heading with the current city passed in the "City" extra, then a heading
 * and the hot cities from the hotCity string array. The hot cities appear once as a grid entry and
 * again as one list row each. All rows sit in one list of CityEntity, whose type field tells
 * CityRecyclerviewAdapter which holder to use. Tapping a row only shows its city text in a toast.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordefen.adapter.CityRecyclerviewAdapter;
import com.dordefen.entity.CityEntity;
import com.dordefen.entity.ViewHolderType;
import com.cynetia.scalendar.R;

import java.util.ArrayList;
import java.util.List;

public class Select_CityActivity extends Activity{
	/**
	 * butterknife页面布局注入
	 */
	@Bind(R.id.close_imageview)
	ImageView gobackImageView; //返回操作
	@Bind(R.id.header_textview)
	TextView headertext; //标题
	@Bind(R.id.header_imageview)
	ImageView headerImageView; //标题栏右侧图标
	
	
	/**
	 * Null when the "City" extra is absent; the located-city row then has no text.
	 */
	private String city_location = null;
	List<CityEntity> citys; // 城市实体集合，该实体为多状态数据类型（城市，热门，列表）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// Must run before initview, which uses the bound header and close views.
		ButterKnife.bind(this);
		initview();
	}
	
	public void initview()
	{
		headertext.setText("选择城市"); //设置标题
		gobackImageView.setVisibility(View.VISIBLE);
		headerImageView.setVisibility(View.INVISIBLE);
		city_location = getIntent().getStringExtra("City"); //获取当前城市位置
		RecyclerView citysRecyclerView = (RecyclerView) findViewById(R.id.city_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		citysRecyclerView.setLayoutManager(layoutManager);
		// Fills citys, so it has to run before the adapter is built from that list.
		getData(); //获取数据
		CityRecyclerviewAdapter adapter = new CityRecyclerviewAdapter(citys); //绑定适配器
		citysRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new CityRecyclerviewAdapter.OnRecyclerViewItemClickListener()
		{
			//点击操作 仅使用Toast提示
			@Override
			public void onItemClick(View view, CityEntity Data) {
				Toast.makeText(Select_CityActivity.this, Data.getCitytext(), Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * 获取数据方法
	 * @return 获取完成表示
	 */
	private boolean getData()
	{
		citys = new ArrayList<CityEntity>(); //基本数据的实例化
		
		CityEntity t = new CityEntity();
		t.setCitytype(ViewHolderType.CITY_TITLE_VIEWHOLDER);
		t.setTitle("定位城市");
		citys.add(t);
		
		CityEntity ti = new CityEntity();
		ti.setCitytype(ViewHolderType.CITY_ITEM_VIEWHOLDER);
		ti.setCitytext(city_location);
		citys.add(ti);
		
		CityEntity tt = new CityEntity();
		tt.setCitytype(ViewHolderType.CITY_TITLE_VIEWHOLDER);
		tt.setTitle("热门城市");
		citys.add(tt);
		
		CityEntity t1 = new CityEntity();
		// The same array feeds both the grid entry and the list rows; with 10 hot cities the list
		// holds 4 + 10 = 14 entries.
		String [] dataset = getResources().getStringArray(R.array.hotCity);
		t1.setCitytype(ViewHolderType.CITY_GRID_VIEWHOLDER);
		t1.setHotCity(dataset);
		citys.add(t1);
		
		for(int i=0; i<dataset.length; i++){
			CityEntity t2 = new CityEntity();
			t2.setCitytype(ViewHolderType.CITY_LIST_VIEWHOLDER);
			t2.setCitytext(dataset[i]);
			citys.add(t2);
    		}
		// Always true; initview ignores the result.
		return true;
	}
	
	 @OnClick(R.id.close_imageview)
     void goback(){
	   finish();
      }
}
