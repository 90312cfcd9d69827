/*
 * Wraps SwipeRefreshLayout with two extra touch rules and a pluggable scroll check.
 * dispatchTouchEvent sees every event first. On the first move past the touch slop it sorts the
 * gesture as horizontal or vertical. For a vertical gesture it then calls the listener whenever
 * the direction of travel flips, measured in slop-sized steps. onInterceptTouchEvent declines to
 * start a pull once the finger has drifted sideways past the slop. It saves the base class's
 * intercept result in isBeingDragged, and dispatchTouchEvent uses that to mute callbacks while a
 * refresh pull is under way. canChildScrollUp lets setCanRefresh and setTargetListView control
 * whether a pull may begin.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * SwipeRefreshLayout that ignores horizontal drags and reports vertical scroll direction changes.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnScrollDirectionChangedListener mOnScrollDirectionChangedListener;

    /**
     * NONE means the gesture is not yet classified. MOVE_X locks it as horizontal, so no callbacks
     * fire. MOVE_Y_RESET means vertical with no direction reported yet. MOVE_Y_UP and MOVE_Y_DOWN
     * hold the last reported direction, so each callback fires once per change.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_MOVE_X = 1;
    private static final int STATUS_MOVE_Y_RESET = 2;
    private static final int STATUS_MOVE_Y_UP = 3;
    private static final int STATUS_MOVE_Y_DOWN = 4;
    private float mStartX;
    private float mStartY;
    /**
     * The Y position at the last step that exceeded the slop. Direction is measured against this,
     * not against the down position.
     */
    private float mPrevY;
    private int mTouchSlop;
    private int status = STATUS_NONE;
    /**
     * Set from super's intercept result and cleared on down, up and cancel.
     */
    private boolean isBeingDragged = false;
    private ListView mTargetListView;
    private boolean canRefresh = true;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                // Example with a slop of 8: a down at x=100 and a move to x=110 give xDiff 10,
                // which is more than 8. The method returns false without asking super, so the
                // child keeps the sideways drag and isBeingDragged is not updated for this event.
                final float xDiff = Math.abs(curX - mStartX);
                if (xDiff > mTouchSlop) {
                    return false;
                }
                break;
        }
        isBeingDragged = super.onInterceptTouchEvent(ev);
        return isBeingDragged;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs for every event before super dispatches it, and so before
        // onInterceptTouchEvent. The state is kept up to date even for touches that a child
        // consumes.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                status = STATUS_NONE;
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (status == STATUS_NONE) {
                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    float dx = Math.abs(currentX - mStartX);
                    float dy = Math.abs(currentY - mStartY);
                    // A tie (dy equal to dx) counts as horizontal. If both distances are still
                    // within the slop, status stays NONE and the next move is checked again. The
                    // move that classifies the gesture reports no direction itself.
                    if (dy <= dx && dx > mTouchSlop) {
                        status = STATUS_MOVE_X;
                    } else if (dy > dx && dy > mTouchSlop) {
                        status = STATUS_MOVE_Y_RESET;
                        mPrevY = currentY;
                    }
                    break;
                }
                if (status == STATUS_MOVE_Y_RESET || status == STATUS_MOVE_Y_UP || status == STATUS_MOVE_Y_DOWN) {
                    float y = ev.getY();
                    // Example with a slop of 8 and mPrevY at 500: y=505 gives dy=5, which is
                    // ignored, and mPrevY stays 500. Then y=490 gives dy=-10, which moves mPrevY
                    // to 490 and leads to onScrollDown.
                    float dy = y - mPrevY;
                    //根据移动距离的阀值判定方向
                    if (Math.abs(dy) < mTouchSlop) {
                        break;
                    }
                    //移动距离超过阀值时才更新mPrevY值
                    mPrevY = y;
                    //刷新时不调用监听回调
                    if (isBeingDragged) {
                        break;
                    }
                    // A positive dy (the finger moving down the screen) calls onScrollUp, and a
                    // negative dy calls onScrollDown. Each fires only when status actually
                    // changes, so steady movement one way gives a single callback.
                    if (dy > 0) {
                        if (status != STATUS_MOVE_Y_UP) {
                            status = STATUS_MOVE_Y_UP;
                            if (null != mOnScrollDirectionChangedListener)
                                mOnScrollDirectionChangedListener.onScrollUp();
                        }
                    } else if (status != STATUS_MOVE_Y_DOWN) {
                        status = STATUS_MOVE_Y_DOWN;
                        if (null != mOnScrollDirectionChangedListener)
                            mOnScrollDirectionChangedListener.onScrollDown();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                status = STATUS_NONE;
                isBeingDragged = false;
                break;
        }
        // Every event still reaches super, so the base refresh handling and the children see it
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnScrollDirectionChangedListener {
        void onScrollUp();

        void onScrollDown();
    }

    public OnScrollDirectionChangedListener getOnScrollDirectionChangedListener() {
        return mOnScrollDirectionChangedListener;
    }

    public void setOnScrollDirectionChangedListener(OnScrollDirectionChangedListener onScrollDirectionChangedListener) {
        this.mOnScrollDirectionChangedListener = onScrollDirectionChangedListener;
    }

    @Override
    public boolean canChildScrollUp() {
        if (canRefresh) {
            if (mTargetListView != null) {
                return canListViewScrollUp(mTargetListView);
            }
            return super.canChildScrollUp();
        }
        return true;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setTargetListView(ListView target) {
        mTargetListView = target;
    }

    /**
     * From Ice Cream Sandwich on, ViewCompat.canScrollVertically with -1 asks whether the list can
     * scroll toward its top. On older versions the list counts as scrolled when its first visible
     * position is past 0, or when its first child sits above the top padding. An empty list gives
     * false.
     */
    private static boolean canListViewScrollUp(ListView listView) {
        if (hasIceCreamSandwich()) {
            return ViewCompat.canScrollVertically(listView, -1);
        } else {
            return listView.getChildCount() > 0 &&
                    (listView.getFirstVisiblePosition() > 0
                            || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
