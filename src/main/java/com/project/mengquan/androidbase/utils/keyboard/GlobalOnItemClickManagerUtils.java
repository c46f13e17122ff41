package com.project.mengquan.androidbase.utils.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.utils.EmojiUtils;

/**
 * Connects the emoji panel to the comment box of the current screen: an emoji cell types its
 * character into the attached EditText, the delete cell deletes like the delete key, and a
 * sticker tile is shown in the attached sticker area and becomes currentEmojiId. One instance for
 * the whole app, attached by each screen in its initView.
 */
public class GlobalOnItemClickManagerUtils {
    private static GlobalOnItemClickManagerUtils instance;

    /**
     * The chosen sticker is sent only while this area is visible.
     */
    public RelativeLayout rlEmoji;
    /**
     * Id of the chosen sticker: its position in EmojiUtils.getDrawable plus one.
     */
    public int currentEmojiId;

    private Context context;
    private EditText editText;
    private TextView tvSend;

    private final View.OnClickListener emojiOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                insertEmoji(((TextView) v).getText());
            } else if (v instanceof ImageView) {
                deleteBack();
            } else {
                ImageView imageView = v.findViewById(R.id.iv_emoji);
                showSticker(imageView.getDrawable());
            }
        }
    };

    private GlobalOnItemClickManagerUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils(context);
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * rlEmoji holds the ImageView iv_emoji_image that shows the chosen sticker.
     */
    public void attachToEmojiLayout(TextView tvSend, RelativeLayout rlEmoji) {
        this.tvSend = tvSend;
        this.rlEmoji = rlEmoji;
    }

    /**
     * Removes the chosen sticker.
     */
    public void clearEmoji() {
        currentEmojiId = 0;
        ImageView imageView = rlEmoji.findViewById(R.id.iv_emoji_image);
        imageView.setImageDrawable(null);
        rlEmoji.setVisibility(View.GONE);
    }

    public View.OnClickListener emojiOnclickListener() {
        return emojiOnclickListener;
    }

    private void insertEmoji(CharSequence emoji) {
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            text.append(emoji);
        } else {
            text.replace(start, end, emoji);
        }
    }

    private void deleteBack() {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private void showSticker(Drawable sticker) {
        currentEmojiId = EmojiUtils.getDrawable(context).indexOf(sticker) + 1;
        ImageView imageView = rlEmoji.findViewById(R.id.iv_emoji_image);
        // A copy, so the panel tile and this view do not share one drawable's bounds.
        imageView.setImageDrawable(sticker.getConstantState().newDrawable());
        rlEmoji.setVisibility(View.VISIBLE);
        // A sticker alone may be sent.
        tvSend.setEnabled(true);
    }
}
