/*
 * Shows recommended tags from the hotTag string array in a vertical RecyclerView, and hands the
 * chosen tag back to NewWaterfallFragment. A tap on a tag sends that tag's text. The search button
 * sends the typed text if it is not empty. initview calls getData before it builds the adapter,
 * because the adapter is given the tags list. That list holds one title row, one grid row carrying
 * the whole array, then one list row per tag, each marked with its ViewHolderType.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.adapter.TagRecyclerviewAdapter;
import com.dordefen.entity.TagEntity;
import com.dordefen.entity.ViewHolderType;
import com.dordefen.fragment.NewWaterfallFragment;
import com.cynetia.scalendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置标签页面
 *
 */
public class Select_TagActivity extends Activity implements View.OnClickListener {
    /**
     * Tag-picking screen: the chosen or typed tag is sent to NewWaterfallFragment.wHandler as a
     * message with what = SELECT_TAGS and key "selected_tag", and then this activity finishes.
     */
    EditText TagEditText;
    TextView TagSearch;
    ImageView goback;
    List<TagEntity> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        initview();
    }

    public void initview() {
        TagEditText = (EditText) findViewById(R.id.tag_header_edit);
        TagSearch = (TextView) findViewById(R.id.tag_header_search);
        goback = (ImageView) findViewById(R.id.tag_header_back);
        TagSearch.setOnClickListener(this);
        goback.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tag_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fills tags before the adapter below receives it; building the adapter first would hand
        // it a null list.
        getData();
        final TagRecyclerviewAdapter adapter = new TagRecyclerviewAdapter(this, tags);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TagRecyclerviewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, TagEntity Data) {
                // A new Message each click: a sent Message can't be sent again.
                Message msg = NewWaterfallFragment.wHandler.obtainMessage();
                // SELECT_TAGS is the code NewWaterfallFragment.wHandler receives for a selected
                // tag. The search button sends the same code.
                msg.what = NewWaterfallFragment.SELECT_TAGS;
                Bundle bundle = new Bundle();
                // The tag's display text is what gets sent; the search button uses the same
                // "selected_tag" key, so the receiver sees both paths alike.
                bundle.putString("selected_tag", Data.getTagtext());
                msg.setData(bundle);
                NewWaterfallFragment.wHandler.sendMessage(msg);
                // sendMessage only queues the message on the handler's looper, so the tag is
                // handled after this call returns while the activity is already finishing.
                Select_TagActivity.this.finish();
            }
        });
    }

    //生成热门标签数据
    private boolean getData() {
        // Rebuilt from a new list each call, so the rows are never appended twice.
        tags = new ArrayList<>();
        TagEntity t = new TagEntity();
        t.setTagtype(ViewHolderType.TAG_TITLE_VIEWHOLDER);
        t.setTitle("推荐标签：");
        tags.add(t);
        TagEntity t1 = new TagEntity();
        // The same array feeds both the single grid row and the per-tag list rows.
        String[] dataset = getResources().getStringArray(R.array.hotTag);
        t1.setTagtype(ViewHolderType.TAG_GRID_VIEWHOLDER);
        t1.setHotTag(dataset);
        tags.add(t1);
        // One list row per array entry: with five hot tags, tags ends with seven entries (title,
        // grid, five list rows).
        for (int i = 0; i < dataset.length; i++) {
            TagEntity t2 = new TagEntity();
            t2.setTagtype(ViewHolderType.TAG_LIST_VIEWHOLDER);
            t2.setTagtext(dataset[i]);
            tags.add(t2);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_header_back:
                finish();
                break;
            case R.id.tag_header_search:
                // Only the exact empty string is refused; text made only of spaces is not empty
                // and is sent as typed.
                String tag = TagEditText.getText().toString();
                if (!tag.isEmpty()) {
                    // A fresh message is taken for each search, as the item listener does.
                    final Message msg = NewWaterfallFragment.wHandler.obtainMessage();
                    msg.what = NewWaterfallFragment.SELECT_TAGS;
                    Bundle bundle = new Bundle();
                    bundle.putString("selected_tag", tag);
                    msg.setData(bundle);
                    NewWaterfallFragment.wHandler.sendMessage(msg);
                    finish();
                } else {
                    // The screen stays open so the user can type a tag and press search again.
                    Toast.makeText(this, "请输入您想要搜索的内容", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
