/*
 * Binds a family member row, with avatar and name, inside a swipe layout whose left-edge pull-out
 * reveals a cancel action. Tapping cancel reports the member's id to a listener shared by the
 * whole class.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;

public class PetFamilyViewHolder extends BaseViewHolder<UserInfo> {


    private TextView tvName;
    private ImageView imgAvatar;
    private SwipeLayout swipeLayout;
    private TextView tvCancel;

    /**
     * Static, so one listener serves every row and the last call wins.
     */
    public static void setOnCancelListener(onCancelListener onCancelListener) {
        PetFamilyViewHolder.onCancelListener = onCancelListener;
    }

    private static onCancelListener onCancelListener;

    public PetFamilyViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tvName);
        imgAvatar = findViewById(R.id.avatar);
        tvCancel = findViewById(R.id.tvCancel);
        swipeLayout = findViewById(R.id.swipeLayout);
        // PullOut slides the hidden bottom_wrapper in from the left edge alongside the content.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, findViewById(R.id.bottom_wrapper));
    }

    @Override
    public void setData(UserInfo info, int position) {

        imgAvatar.setImageURI(Uri.parse(info.avatar));
        tvName.setText(info.name);
        // Closed on every bind so that a reused row does not stay swiped open for the next member.
        swipeLayout.close();
        tvCancel.setOnClickListener(v -> {
            if (onCancelListener != null) {
                // Only the member id is passed on; the listener decides what cancelling does.
                onCancelListener.onCancel(info.id);
            }
        });
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_family;
    }

    public interface onCancelListener {
        void onCancel(int id);
    }
}
