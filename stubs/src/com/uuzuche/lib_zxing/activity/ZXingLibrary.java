/*
 * Stand-in for lib_zxing's ZXingLibrary: the start-up call. The library sized its camera
 * scanner from the screen here; this stand-in has no camera scanner (CodeUtils works from
 * pictures alone), so there is nothing to set up.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
