package com.project.mengquan.androidbase.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a party, opened by the web page (MPBridge.activityComment): a bottom sheet with the
 * comment list and the comment input. The views are built in the constructor, because the
 * webview activity looks up the input views before the sheet is first shown and drives sending
 * itself.
 */
public class PartyCommentDialog extends Dialog {

    private List<MomentsModel.SubComment> comments = new ArrayList<>();
    private List<MomentsModel.Comment> originComments = new ArrayList<>();
    private CommentsAdapter adapter;

    public PartyCommentDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_party_comment);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        adapter = new CommentsAdapter(comments, originComments, context);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Taps on a comment (reply) and deletions are handed to the given listener.
     */
    public void setOnLevelOneCommentListener(CommentsAdapter.OnCommentListener listener) {
        adapter.setOnCommentListener(listener);
    }

    /**
     * The rows the sheet shows now, as the positions given to the listener index them.
     */
    public List<MomentsModel.SubComment> getComments() {
        return comments;
    }

    /**
     * Replaces the shown comments; positions given to the listener index the flattened list built
     * by CommonUtils.getCommentList.
     */
    public void setData(List<MomentsModel.Comment> data) {
        originComments.clear();
        comments.clear();
        originComments.addAll(data);
        comments.addAll(CommonUtils.getCommentList(data));
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_empty).setVisibility(comments.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
