/*
 * Binds a TagModel to a topic row that shows a cover image, the title wrapped in hash marks and a
 * discussion count. setData writes to the three views that onCreateView looks up, so onCreateView
 * must have run first.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.TagModel;

public class TopicViewHolder extends BaseViewHolder<TagModel> {


    private ImageView imageView;
    private TextView tvName, tvCount;

    public TopicViewHolder(Context context) {
        super(context);
    }



    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.img_cover);
        tvName = findViewById(R.id.tv_name);
        tvCount = findViewById(R.id.tv_count);
    }

    @Override
    public void setData(TagModel model, int pos) {
        // Appending an empty string turns a null avatar into the text "null", so Uri.parse never
        // receives null.
        imageView.setImageURI(Uri.parse(model.avatar + ""));
        // For example, a title of "cats" is shown as "#cats#".
        tvName.setText("#"+model.title+"#");
        // A view_count of 12 is shown as "讨论 12".
        tvCount.setText("讨论 "+String.valueOf(model.view_count));
    }

    @Override
    public BaseViewHolder<TagModel> getInstance() {
        // Builds a new, unbound holder with the same context.
        return new TopicViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_topic;
    }


}
