/*
 * Builds one row per task from two parallel arrays. Position i of TASK_NAMES gives the row's
 * label, and position i of TASK_KEYS gives the route passed to Router.goWithUrl. The rows are
 * inflated and added in onViewCreated, once the layout from getLayoutResId is in place.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.router.Router;

/**
 * 新手任务: the tasks a new user can do, each with a button that closes the dialog and opens the
 * task's screen through Router.goWithUrl with the task's key.
 */
public class NewbieTaskDialog extends BaseFullScreenDialog {
    /**
     * Labels of the rows. They must stay index-aligned with TASK_KEYS and hold at least as many
     * entries, because the loop walks TASK_KEYS and reads the same index here.
     */
    private static final String[] TASK_NAMES = {"完善宠物档案", "完善个人资料", "发布第一条动态", "参与一个话题",
            "寻找新宠友", "参加一个活动", "邀请好友加入"};
    private static final String[] TASK_KEYS = {"pet_form", "user_profile_form", "moment_form", "hashtag_index",
            "friend_search", "event_index", "invite_code"};

    public NewbieTaskDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_newbie_task;
    }

    @Override
    protected void onViewCreated() {
        LinearLayout llTasks = findViewById(R.id.ll_tasks);
        for (int i = 0; i < TASK_KEYS.length; i++) {
            // Copied into a final local so that each click listener keeps its own key, for example
            // "pet_form" for the first row.
            final String key = TASK_KEYS[i];
            View row = LayoutInflater.from(getContext()).inflate(R.layout.vh_newbie_task, llTasks, false);
            ((TextView) row.findViewById(R.id.tv_task_name)).setText(TASK_NAMES[i]);
            row.findViewById(R.id.tv_task_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first and then routed, so it is already closing when
                    // the task screen opens.
                    dismiss();
                    Router.goWithUrl(getContext(), key);
                }
            });
            llTasks.addView(row);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Taps outside the dialog do not close it; a task button or cancel does.
        setCanceledOnTouchOutside(false);
    }
}
