/*
 * Base for the message-centre rows, which share one layout and its four views. Subclasses
 * implement only setData: they build the content text and pass it to show(). Most also hand the
 * message's target kind and id to openTarget from the row click, which maps them to a detail
 * screen.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

/**
 * A row of the message centre's lists: who did it, what, and when.
 */
public abstract class MsgItemViewHolder<T> extends BaseViewHolder<T> {
    /**
     * Looked up once in onCreateView and reused on every bind; all subclasses rely on these ids
     * being in vh_msg_item.
     */
    private SimpleDraweeView imgAvatar;
    private TextView tvName, tvContent, tvTime;

    public MsgItemViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imgAvatar = findViewById(R.id.imgAvatar);
        tvName = findViewById(R.id.tvName);
        tvContent = findViewById(R.id.tvContent);
        tvTime = findViewById(R.id.tvTime);
    }

    /**
     * Called by subclasses from setData with the finished content line and the server's created
     * text.
     */
    protected void show(UserInfo user, String content, String created) {
        // With a null user only content and time are set; the avatar and name views are not
        // touched.
        if (user != null) {
            imgAvatar.setImageURI(user.avatar);
            tvName.setText(user.name);
        }
        tvContent.setText(content);
        tvTime.setText(created);
    }

    /**
     * Opens what a message is about: a moment, an article or a party.
     */
    static void openTarget(Context context, String target, int targetId) {
        // Target strings are matched exactly: "moment" opens the moment detail, "feed" an article
        // and "event" a party. Any other value, including null, does nothing.
        if ("moment".equals(target)) {
            Router.goMomentDetail(context, targetId);
        } else if ("feed".equals(target)) {
            // Articles are opened by starting ArticleDetailActivity directly, with the id under
            // the "id" extra, rather than through Router.
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("id", targetId);
            context.startActivity(intent);
        } else if ("event".equals(target)) {
            Router.goPartyDetail(context, targetId);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_msg_item;
    }
}
