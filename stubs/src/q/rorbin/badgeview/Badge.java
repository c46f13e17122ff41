/*
 * Stand-in for QBadgeView's Badge interface: a badge bound to a target view, set up with chained
 * calls (see QBadgeView).
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** A positive number shows it, a negative one shows a plain dot, 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeBackgroundColor(int color);

    Badge setShowShadow(boolean showShadow);

    /** Kept for the caller; this stand-in's badges cannot be dragged away. */
    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    void hide(boolean animate);

    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
