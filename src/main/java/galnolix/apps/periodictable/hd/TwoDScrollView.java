/*
 * Pans a single child by drag. onInterceptTouchEvent follows a gesture from its down event and
 * takes it over once a move passes the touch slop; after that, onTouchEvent scrolls by each move's
 * delta. lastX and lastY are shared by both handlers, and scrollTo clamps every scroll, those made
 * through scrollBy included.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one child at its full size and pans it both ways by drag. Taps below the touch slop reach
 * the child; scrolling never leaves the child's bounds.
 */
public class TwoDScrollView extends FrameLayout {
    private final int touchSlop;
    private float lastX, lastY;
    private boolean dragging;

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // UNSPECIFIED in both directions lets the child take the size it wants, even larger than
        // this view, which gives it room to scroll; the parent's specs and the margins are
        // ignored.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(unspecified, unspecified);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)) {
            dragging = true;
        }
        // Once this is true for a gesture, its later events go to onTouchEvent; until then the
        // child gets them.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The delta is last minus current, so a finger moving from x 100 to 130 gives
            // scrollBy(-30), and the content follows the finger.
            scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        View child = getChildAt(0);
        if (child != null) {
            // Clamps to 0 up to child size minus view size. A child narrower than the view makes
            // the upper bound negative and max gives 0: an 800-wide child in a 1000-wide view
            // gives min(x, -200), then 0.
            x = Math.max(0, Math.min(x, child.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, child.getHeight() - getHeight()));
        }
        super.scrollTo(x, y);
    }
}
