package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

/**
 * One party in a list (the 活动 tab, favorited parties): cover, title, time, place and how many
 * signed up. The list sets the row click.
 */
public class PartyViewholder extends BaseViewHolder<PartyModel> {

    private SimpleDraweeView ivCover;
    private TextView tvTitle, tvTime, tvLocation, tvNum;

    public PartyViewholder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        ivCover = findViewById(R.id.iv_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvLocation = findViewById(R.id.tv_location);
        tvNum = findViewById(R.id.tv_num);
    }

    @Override
    public void setData(PartyModel data, int position) {
        ivCover.setImageURI(CommonUtils.getImgUri(data.cover));
        tvTitle.setText(data.title + "");
        // Start and end are shown as the server sends them; an end time is added only when set.
        tvTime.setText(TextUtils.isEmpty(data.end_at) ? data.start_at + "" : data.start_at + " - " + data.end_at);
        if (TextUtils.isEmpty(data.location)) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(data.location);
        }
        tvNum.setText(data.applicant_num + "人已参加");
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_party;
    }
}
