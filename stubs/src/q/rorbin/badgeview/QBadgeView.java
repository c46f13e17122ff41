/*
 * Stand-in for QBadgeView: a round badge drawn over the top-right corner of its target view,
 * showing the number ("99+" above 99) in white on the badge colour (red unless set), or a dot.
 * bindTarget puts it in the overlay of the target's parent, so the layout is left as it was.
 * The shown text is also the badge's content description; a hidden badge is GONE.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private int mBadgeNumber;
    private boolean mShowShadow = true;
    private OnDragStateChangedListener mDragStateChangedListener;
    private View mTarget;

    private final OnLayoutChangeListener mTargetLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            followTarget();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        mTextPaint.setFakeBoldText(true);
        updateShown();
    }

    /**
     * Shows this badge over target (which must be in a ViewGroup), moving it with the target.
     */
    public Badge bindTarget(View target) {
        if (mTarget != null) {
            mTarget.removeOnLayoutChangeListener(mTargetLayoutListener);
            if (getParent() != null && mTarget.getParent() instanceof ViewGroup) {
                ((ViewGroup) mTarget.getParent()).getOverlay().remove(this);
            }
        }
        mTarget = target;
        if (target != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
            target.addOnLayoutChangeListener(mTargetLayoutListener);
            followTarget();
        }
        return this;
    }

    private void followTarget() {
        if (mTarget != null) {
            layout(mTarget.getLeft(), mTarget.getTop(), mTarget.getRight(), mTarget.getBottom());
            invalidate();
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        updateShown();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBadgePaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        mDragStateChangedListener = listener;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge simply disappears, whereas QBadgeView's
        // hide(true) animates the badge away first.
        setBadgeNumber(0);
    }

    private String badgeText() {
        if (mBadgeNumber > 99) {
            return "99+";
        }
        return mBadgeNumber > 0 ? String.valueOf(mBadgeNumber) : "";
    }

    private void updateShown() {
        setVisibility(mBadgeNumber == 0 ? GONE : VISIBLE);
        setContentDescription(mBadgeNumber == 0 ? null : badgeText());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeNumber == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        String text = badgeText();
        float height = text.isEmpty() ? 8 * density : 16 * density;
        float width = text.isEmpty() ? height : Math.max(height, mTextPaint.measureText(text) + 8 * density);
        // Top-right corner of the target, kept inside its bounds.
        mBadgeRect.set(getWidth() - width, 0, getWidth(), height);
        if (mShowShadow) {
            mBadgePaint.setShadowLayer(2 * density, 0, density, Color.parseColor("#55000000"));
        } else {
            mBadgePaint.clearShadowLayer();
        }
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBadgePaint);
        if (!text.isEmpty()) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float baseline = mBadgeRect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, mBadgeRect.centerX(), baseline, mTextPaint);
        }
    }
}
