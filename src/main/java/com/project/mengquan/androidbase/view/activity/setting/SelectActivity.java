/*
 * Shows a single-choice list built from string extras and returns the entry the user taps.
 * initView wraps each string in a CheckedItem, marking those equal to the selected extra, and
 * binds them to a RecyclerView. A tap re-marks the items, sets the result and finishes.
 */
package com.project.mengquan.androidbase.view.activity.setting;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.CheckedItem;
import com.project.mengquan.androidbase.view.viewholder.RadioItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表：extras list 可选项, selected 当前值, name 标题；点选的一项以 "value" 返回。
 */
public class SelectActivity extends SimpleBaseActivity {
    private List<CheckedItem<String>> items = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_select;
    }

    @Override
    protected String getTitleStr() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected void initView() {
        String selected = getIntent().getStringExtra("selected");
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        // A missing list leaves the screen empty. A missing selected marks nothing, since
        // equals(null) is false. Every duplicate of the selected text is marked.
        if (list != null) {
            for (String text : list) {
                CheckedItem<String> item = new CheckedItem<>();
                item.item = text;
                item.checked = text.equals(selected);
                items.add(item);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CommonRecyclerAdapter<CheckedItem<String>> adapter = new CommonRecyclerAdapter<>(items, new RadioItemViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr((view, position) -> {
            // After this loop, exactly the tapped row is checked.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).checked = i == position;
            }
            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            // Returns the tapped string itself, not its position.
            intent.putExtra("value", items.get(position).item);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void loadData() {
    }
}
