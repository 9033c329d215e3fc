// Stand-in for com.animoto.android.views.DraggableGridView (library not served): a 3-column grid
// of square cells; tap-and-hold drags a child, dropping it on another cell reorders the children.
package com.animoto.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DraggableGridView extends ViewGroup {

	private static final int COLUMNS = 3;
	private OnRearrangeListener onRearrangeListener;
	private final int touchSlop;
	private int dragged = -1;
	private float downX, downY;

	// Runs when the finger has been held still for the long-press timeout.
	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			int index = cellAt(downX, downY);
			if (index < getChildCount()) {
				dragged = index;
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
			}
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The dragged child is drawn last, over the others.
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / COLUMNS;
		int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width, resolveSize(rows * cell, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			int x = (i % COLUMNS) * cell;
			int y = (i / COLUMNS) * cell;
			getChildAt(i).layout(x, y, x + cell, y + cell);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (dragged == -1 || dragged >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return dragged;
		}
		return i < dragged ? i : i + 1;
	}

	/** Index of the cell under a point, columns clamped to the grid; may be past the last child. */
	private int cellAt(float x, float y) {
		int cell = getWidth() / COLUMNS;
		int col = Math.max(0, Math.min(COLUMNS - 1, (int) x / cell));
		int row = Math.max(0, (int) y / cell);
		return row * COLUMNS + col;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return dragged != -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged != -1) {
				View v = getChildAt(dragged);
				v.setTranslationX(event.getX() - downX);
				v.setTranslationY(event.getY() - downY);
			} else if (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				removeCallbacks(startDrag);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startDrag);
			if (dragged != -1) {
				int from = dragged;
				View v = getChildAt(from);
				v.setTranslationX(0);
				v.setTranslationY(0);
				dragged = -1;
				int to = Math.min(cellAt(event.getX(), event.getY()), getChildCount() - 1);
				if (event.getActionMasked() == MotionEvent.ACTION_UP && to != from) {
					// The listener runs while the children are still in their old order: the
					// caller retags them by their old indexes.
					if (onRearrangeListener != null) {
						onRearrangeListener.onRearrange(from, to);
					}
					removeViewAt(from);
					addView(v, to);
				}
				requestLayout();
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
