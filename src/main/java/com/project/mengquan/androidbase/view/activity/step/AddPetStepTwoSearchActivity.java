/*
 * Search screen for pet kinds: each edit of the search field sends the text to doSearchPetsResult
 * and shows the kinds returned. Tapping a kind returns its id as the "data" int extra with
 * RESULT_OK and finishes the screen. An empty field clears the list without a request. A search
 * with no hits clears the list and shows the empty view, which the next edit hides again.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.PetTypeModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.SearchPetTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddPetStepTwoSearchActivity extends BaseActivity {
    private EditText editText;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter; it is replaced wholesale on each search result and cleared when the field
     * is emptied.
     */
    private List<PetTypeModel> dataList = new ArrayList<>();
    private CommonRecyclerAdapter adapter;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        editText = findViewById(R.id.et_search);
        editText.requestFocus();
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFinish();
            }
        });
        adapter = new CommonRecyclerAdapter(dataList, new SearchPetTypeViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        // The returned id is read from dataList at the tapped position, so it matches what is
        // currently shown.
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, int position) {
                Intent intent = new Intent();
                intent.putExtra("data", dataList.get(position).id);
                setResult(RESULT_OK, intent);
                doFinish();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the empty view before each change, so a no-hit state from the previous
                // query does not linger while typing.
                hideEmptyView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Line breaks are stripped only for the emptiness test, so a field holding only
                // line breaks counts as empty; the raw text, line breaks included, is what gets
                // sent.
                if (!TextUtils.isEmpty(editable.toString().replaceAll("\n", ""))) {
                    doSearch(editable.toString());
                } else {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void doSearch(String query) {
        // Only onSuccess is handled here, and the list shows the results of whichever search
        // callback ran last.
        NetSubscribe.doSearchPetsResult(query, new CallBackSub<PagedResponse<PetTypeModel>>() {
            @Override
            public void onSuccess(PagedResponse<PetTypeModel> dat) {
                // A null or empty result empties dataList and shows the empty view.
                if (dat != null && dat.data != null && dat.data.size() > 0) {
                    hideEmptyView();
                    dataList.clear();
                    dataList.addAll(dat.data);
                    adapter.notifyDataSetChanged();
                } else {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Shows the view with id empty_view if this layout has one and does nothing otherwise;
     * hideEmptyView mirrors this.
     */
    protected void showEmptyView() {
        View view = findViewById(R.id.empty_view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        View view = findViewById(R.id.empty_view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is loaded up front; all data comes from searches the user types.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_two_search;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
