/*
 * Paints the theme's list divider under each visible RecyclerView child, across the parent's width
 * inside its padding; the drawable is resolved once in the constructor.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = { android.R.attr.listDivider };

	private Drawable mDivider;

	public DividerDecoration(Context context) {
		final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		mDivider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
	}

	/**
	 * Returns true for every view, so onDrawOver never skips a child and the last child gets a
	 * divider too.
	 */
	private boolean isDecorated(View view, RecyclerView parent) {
		return true;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (!isDecorated(child, parent)) {
				continue;
			}
			View sibling = null;
			if (i < (childCount - 1)) {
				sibling = parent.getChildAt(i + 1);
			}
			if (sibling != null && !isDecorated(sibling, parent)) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Adding translationY keeps the divider under an animating child; e.g. bottom 200,
			// bottomMargin 4, translation 0 and intrinsic height 2 give a divider from 204 to 206.
			int top = child.getBottom() + params.bottomMargin + (int) ViewCompat.getTranslationY(child);
			int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
		}
	}
}
