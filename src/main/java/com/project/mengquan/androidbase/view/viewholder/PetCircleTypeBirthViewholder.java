/*
 * Binds a birthday moment card and wires its actions. Display data comes straight from the
 * MomentsModel. Like, delete and report are not handled here: they are forwarded with the card's
 * position to the OnLikeClickListener set through setOnLikeClickListener. The card, comment and
 * share taps act directly through Router and ShareUtils. The Activity is kept because the share
 * dialog takes one and getInstance needs it to build fresh holders.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.ShareUtils;

/**
 * Birthday card of the moments list (moment_type 3): the pet's avatar and birthday greeting in
 * place of text and pictures, with the like, comment, share and delete/report of the normal card.
 */
public class PetCircleTypeBirthViewholder extends BaseViewHolder<MomentsModel> {

    private ImageView ivHeadPortrait, ivPetHeadPortrait;
    private TextView tvName, tvTime, tvBirthday;
    private View marginView;
    /**
     * Stored apart from the base context so the share dialog and getInstance get an Activity, not
     * just a Context.
     */
    private Activity activity;
    /**
     * Optional and null until setOnLikeClickListener is called; every use checks it, so without it
     * like, delete and report taps do nothing.
     */
    private PetCircleTypeOneViewholder.OnLikeClickListener onLikeClickListener;

    public PetCircleTypeBirthViewholder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreateView() {
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivPetHeadPortrait = findViewById(R.id.iv_pet_head_portrait);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvBirthday = findViewById(R.id.tv_birthday);
        marginView = findViewById(R.id.marginView);
    }

    @Override
    public void setData(final MomentsModel response, final int flatPosition) {
        // The spacer is hidden only above the first item, position 0. It is set before the null
        // check, so even a null model gets the right spacing.
        marginView.setVisibility(flatPosition == 0 ? View.GONE : View.VISIBLE);
        // With a null model the method stops here; no fields or listeners below are touched.
        if (response == null) {
            return;
        }
        // A tap anywhere on the card opens the moment's detail screen by id.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.goMomentDetail(getContext(), response.id);
            }
        });
        // Avatar, name and the avatar's link to the poster's home page are set only when a user is
        // present.
        if (response.user != null) {
            ivHeadPortrait.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
            tvName.setText(String.valueOf(response.user.name));
            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.goUserHome(getContext(), response.user.id);
                }
            });
        }
        tvTime.setText(String.valueOf(response.created));
        // Pet avatar and greeting need the pet and are left unset without it. For example, a pet
        // aged 2 with gender 1 reads "今天是<formatted name>的2岁生日， 祝她生日快乐！".
        if (response.pet != null) {
            ivPetHeadPortrait.setImageURI(CommonUtils.getImgUri(response.pet.avatar));
            // Same greeting as the detail screen; gender 0 gives "他".
            tvBirthday.setText("今天是" + CommonUtils.formatName(response.pet.name) + "的" + response.pet.age + "岁生日， 祝"
                    + (response.pet.gender == 0 ? "他" : "她") + "生日快乐！");
        }
        // The like button's selected state mirrors is_like and is reset on every bind, so a
        // recycled card shows the current item's state.
        findViewById(R.id.ll_like).setSelected(response.is_like);
        // The tap passes only flatPosition up; this holder sends no request and does not flip the
        // selected state itself.
        findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLikeClickListener != null) {
                    onLikeClickListener.onLike(flatPosition);
                }
            }
        });
        ((TextView) findViewById(R.id.tv_like_count)).setText(response.likes_count == 0 ? "赞" : String.valueOf(response.likes_count));
        ((TextView) findViewById(R.id.tv_comment_count)).setText(response.comments_count == 0 ? "评论" : String.valueOf(response.comments_count));
        ((TextView) findViewById(R.id.tv_share_count)).setText(response.shares_count == 0 ? "分享" : String.valueOf(response.shares_count));
        // The counters set just before show their label at zero and the number otherwise, so 0
        // likes reads 赞 and 12 reads 12. The comment button opens the same moment detail screen as
        // a card tap.
        findViewById(R.id.ll_comment_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goMomentDetail(getContext(), response.id);
            }
        });
        // The share dialog is built on the stored Activity from the model's share data and moment
        // id.
        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.showMomentsShareDialog(activity, response.share, response.id);
            }
        });
        // One icon serves both cases: is_mine, read at tap time, decides between delete for the
        // user's own moments and report for others'. Both go to the listener with the card's
        // position.
        findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLikeClickListener != null) {
                    if (response.is_mine) {
                        onLikeClickListener.onDelete(flatPosition);
                    } else {
                        onLikeClickListener.onReport(flatPosition);
                    }
                }
            }
        });
    }

    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        return new PetCircleTypeBirthViewholder(activity);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_circle_birth;
    }

    /**
     * Replaces any earlier listener; passing null turns the like, delete and report taps into
     * no-ops.
     */
    public void setOnLikeClickListener(PetCircleTypeOneViewholder.OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }
}
