/*
 * Stand-in for NetEase IM UI kit's SessionCustomization: what an app adds to a chat screen. Here
 * only the buttons of the chat's title bar (OptionsButton), which the stand-in chat screen
 * (P2PMessageActivity) shows and runs with the other account as sessionId.
 */
package com.netease.nim.uikit.api.model.session;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    /** Buttons of the chat's title bar. */
    public ArrayList<OptionsButton> buttons;

    public static abstract class OptionsButton implements Serializable {

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
