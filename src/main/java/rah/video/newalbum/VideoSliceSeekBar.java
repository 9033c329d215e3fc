/*
 * A range bar that maps values from 0 to maxValue linearly onto x positions inset by thumbRadius
 * at both ends, so the thumb circles are never cut off. A touch down picks the nearer thumb if it
 * lies within two radii. Each move turns x back into a clamped value, and every change, whether
 * dragged or set, redraws and reports both values to the listener through changed. The play marker
 * is drawn only after videoPlayingProgress and is hidden again by removeVideoStatusThumb.
 * setSliceBlocked switches off all touch handling.
 */
package rah.video.newalbum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar over the music: two thumbs pick the slice (values in ms, 0..max) and an optional
 * marker shows the playing position. getSelectedThumb is 1 while the left thumb is dragged, 2 for
 * the right one and 0 otherwise.
 */
public class VideoSliceSeekBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stays 100 until setMaxValue; toX and the move handler both divide by it.
	 */
	private int maxValue = 100;
	private int leftProgress, rightProgress;
	private int selectedThumb;
	private boolean sliceBlocked;
	private boolean showPlayProgress;
	private int playProgress;
	private int thumbRadius;
	private SeekBarChangeListener listener;

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp by default, e.g. 36 px at density 3.
		thumbRadius = (int) (12 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Thumbs are sized from the screen width.
	 */
	public void setScreenSize(int widthPx) {
		// A 1080 px wide screen gives a 30 px radius. requestLayout is needed because onMeasure
		// derives the height from the radius.
		thumbRadius = widthPx / 36;
		requestLayout();
	}

	public void setMaxValue(int maxValue) {
		// The left and right values are kept as they are.
		this.maxValue = maxValue;
		invalidate();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public void setLeftProgress(int leftProgress) {
		// Stored as given and reported at once through changed.
		this.leftProgress = leftProgress;
		changed();
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public void setRightProgress(int rightProgress) {
		this.rightProgress = rightProgress;
		changed();
	}

	public int getSelectedThumb() {
		return selectedThumb;
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void videoPlayingProgress(int progress) {
		playProgress = progress;
		// The marker stays visible from the first call until removeVideoStatusThumb.
		showPlayProgress = true;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		showPlayProgress = false;
		invalidate();
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	private void changed() {
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float toX(int value) {
		// For width 300, radius 30 and max 100, value 50 gives 30 + 240 * 50 / 100 = 150.
		return thumbRadius + (getWidth() - 2f * thumbRadius) * value / maxValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for three radii, enough for the thumb circles and for the marker, which
		// is two radii tall.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(thumbRadius * 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		float left = toX(leftProgress), right = toX(rightProgress);
		// The line width is one third of the radius.
		paint.setStrokeWidth(thumbRadius / 3f);
		paint.setColor(Color.LTGRAY);
		// The grey full track is drawn first, and the selected span and thumbs over it.
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xcc));
		canvas.drawLine(left, y, right, y, paint);
		canvas.drawCircle(left, y, thumbRadius, paint);
		canvas.drawCircle(right, y, thumbRadius, paint);
		if (showPlayProgress) {
			float x = toX(playProgress);
			paint.setColor(Color.RED);
			canvas.drawLine(x, y - thumbRadius, x, y + thumbRadius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here also refuses ACTION_DOWN, so no drag can begin.
		if (sliceBlocked) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float dl = Math.abs(x - toX(leftProgress)), dr = Math.abs(x - toX(rightProgress));
				// Equal distances mean stacked thumbs: the side of the touch decides.
				int nearest = dl < dr || (dl == dr && x < toX(leftProgress)) ? 1 : 2;
				// A touch more than two radii from both thumbs is ignored, e.g. more than 60 px
				// away when the radius is 30.
				if (Math.min(dl, dr) > thumbRadius * 2) {
					return false;
				}
				selectedThumb = nearest;
				// Stops a parent such as a scrolling container from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The inverse of toX: for width 300, radius 30 and max 100, x = 150 gives 120 *
				// 100 / 240 = 50. The value is then clamped to 0..maxValue.
				int value = Math.round((x - thumbRadius) * maxValue / (getWidth() - 2f * thumbRadius));
				value = Math.max(0, Math.min(maxValue, value));
				if (selectedThumb == 1) {
					// Neither thumb can cross the other, so left stays at or below right during
					// drags.
					leftProgress = Math.min(value, rightProgress);
				} else if (selectedThumb == 2) {
					rightProgress = Math.max(value, leftProgress);
				}
				// Reports on every move event, even one that left both values unchanged.
				changed();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Clearing the selection makes later moves without a new down change nothing.
				selectedThumb = 0;
				invalidate();
				return true;
		}
		return false;
	}

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}
}
