/*
 * Extends the JZVideo standard player with its own layout and a single play button whose selected
 * state mirrors playback. init runs the parent setup, looks up the button and wires its clicks: a
 * selected button pauses a playing video, while an unselected one resumes a paused video or
 * otherwise starts it. Each state callback first lets the parent update, then marks the button
 * selected only for playing and clears it for normal, error, pause and auto-complete. getLayoutId
 * supplies the layout that init searches for the button.
 */
package com.project.mengquan.androidbase.common.widget.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.project.mengquan.androidbase.R;

public class CustomVideoView extends JzvdStd {
    private ImageView ivPlay;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Sets the library's static Wi-Fi tip flag, so starting playback treats the tip as already
        // shown for every player, not just this one.
        WIFI_TIP_DIALOG_SHOWED = true;
        // The layout from getLayoutId must contain iv_play, or this lookup gives null and the next
        // line throws.
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the button shows the playing look; if it is selected but the
                // state is not yet playing (for example while preparing), a click does nothing.
                if (ivPlay.isSelected()) {
                    // playing (STATE_PLAYING is 4 in the player version used)
                    if (state == STATE_PLAYING) {
                        ivPlay.setSelected(false);
                        Jzvd.goOnPlayOnPause();
                    }
                } else {
                    switch (state) {
                        // paused
                        case STATE_PAUSE:
                            Jzvd.goOnPlayOnResume();
                            break;
                        // completed
                        case STATE_AUTO_COMPLETE:
                            // A completed video restarts from the start exactly as the default
                            // case does.
                            startVideo();
                            break;
                        default:
                            startVideo();
                            break;

                    }
                    // Marked selected right away, before any state callback; if playback then
                    // fails or stops, the matching callback clears it again.
                    ivPlay.setSelected(true);
                }
            }
        });
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // The only callback that sets the button to selected.
        ivPlay.setSelected(true);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        ivPlay.setSelected(false);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        ivPlay.setSelected(false);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        ivPlay.setSelected(false);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        ivPlay.setSelected(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.videoview_custom;
    }
}
