/*
 * Handles touch events for gauge views placed in a RelativeLayout. On the first touch, the view's
 * remove or settings button is handled, or else the view is selected and the drag offset is
 * recorded. Moving one finger then shifts the view by rewriting its margins, snapped to cells when
 * an OnAlignByCellListener is set. A second finger starts a pinch zoom, whose scale is loaded from
 * and saved to the StateGaugeView held in the view's tag. Drag offsets, the active pointer, the
 * starting finger distance, the scale and the enable flag live in fields across events, so one
 * listener follows one gesture at a time. Zoom works only after ACTION_POINTER_DOWN has recorded
 * the starting distance.
 */
package com.test.dash.dashtest.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import com.test.dash.dashtest.customview.customcell.OnAlignByCellListener;

public class GaugeTouchViewListener implements View.OnTouchListener {

	private final OnRemoveDevice mOnRemoveDevice;
	private final OnClickSettingDevice mOnClickSettingDevice;
	private final SelectedViewHelper mSelectedViewHelper;
	private final int INVALID_POINTER_ID = -1;
	/**
	 * Marks distOld as unset, so moves with two pointers do not zoom until a second finger has
	 * gone down.
	 */
	private final float INVALID_VALUE = -1;
	/**
	 * The distance from the raw touch point to the view's left edge, recorded on ACTION_DOWN so
	 * the view does not jump under the finger while dragging.
	 */
	private int xDelta;
	private int yDelta;
	private int mActivePointerId = INVALID_POINTER_ID;
	/**
	 * Current zoom, kept between 0.05 and 3 while pinching.
	 */
	private float scaleFactor = 1;
	private float distOld = INVALID_VALUE;
	private OnAlignByCellListener mOnAlignByCellListener = null;
	/**
	 * Never changed in this class, so zooming scales around the view's top-left corner.
	 */
	private float mPivotPoint = 0;
	/**
	 * Vertical offset from the cell listener, added to the top margin when the device is in
	 * landscape.
	 */
	int cellPart = 0;
	/**
	 * Cleared when the settings button is hit, so the rest of that gesture neither drags nor
	 * zooms.
	 */
	boolean isEnabledOnTouch = true;

	public GaugeTouchViewListener(OnRemoveDevice onRemoveDevice, OnClickSettingDevice onClickSettingDevice,
		SelectedViewHelper selectedViewHelper) {
		this.mOnRemoveDevice = onRemoveDevice;
		this.mOnClickSettingDevice = onClickSettingDevice;
		this.mSelectedViewHelper = selectedViewHelper;
	}

	/**
	 * Needs two pointers. It finds the pivot at their midpoint and asks the listener for offsets.
	 * Each positive offset is subtracted from the margin when isSplitScroll is true and added when
	 * it is false, and the result is then snapped to the cell grid.
	 */
	private RelativeLayout.LayoutParams alignOnCellByPivotPoint(MotionEvent event, RelativeLayout.LayoutParams layoutParams,
		boolean isSplitScroll) {
		//correct view position with pivot point
		if (mOnAlignByCellListener != null) {
			final float x0 = event.getX(0);
			final float x1 = event.getX(1);
			final float y0 = event.getY(0);
			final float y1 = event.getY(1);
			final float pivotX = x1 / 2 + x0 / 2;
			final float pivotY = y1 / 2 + y0 / 2;
			float[] pivotMargin = mOnAlignByCellListener.alignOnCellByPivotPoint(pivotX, pivotY, layoutParams.width, scaleFactor);
			if (pivotMargin[0] > 0) {
				int newMargin = (int)(layoutParams.leftMargin - (isSplitScroll ? pivotMargin[0] : pivotMargin[0] * -1));
				layoutParams.leftMargin = (int)mOnAlignByCellListener.alignByCell(newMargin);
			}
			if (pivotMargin[1] > 0) {
				int newMargin = (int)(layoutParams.topMargin - (isSplitScroll ? pivotMargin[1] : pivotMargin[1] * -1));
				layoutParams.topMargin = (int)mOnAlignByCellListener.alignByCell(newMargin);
			}
		}
		return layoutParams;
	}

	/**
	 * The straight-line distance between the first two pointers: for example, (0,0) and (30,40)
	 * give 50.
	 */
	private float calcDist(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void toClickSetting(View v) {
		if (mOnClickSettingDevice != null) {
			mOnClickSettingDevice.clickSettingDevice(v);
		}
	}

	/**
	 * The view is detached from its parent before the listener hears about it. The device the
	 * listener returns next, if any, becomes the new selection.
	 */
	private void toRemove(View v) {
		Context context = v.getContext();
		((ViewGroup)v.getParent()).removeView(v);
		if (mOnRemoveDevice != null) {
			mOnRemoveDevice.removeDevice(v);
			View rand = mOnRemoveDevice.getRandDevice();
			if (rand != null) {
				mSelectedViewHelper.setSelectedView(context, rand);
			}
		}
	}

	/**
	 * Without a cell listener, it returns 1.0, which onTouch treats as "no change" and skips.
	 */
	private float zoomByCell(View v, float newWidth, float distNew) {
		v.setPivotX(mPivotPoint);
		v.setPivotY(mPivotPoint);
		if (mOnAlignByCellListener == null) {
			return 1.0f;
		}
		return mOnAlignByCellListener.zoomByCell(distOld, distNew, newWidth);
	}

	private float zoomByCenter(float newWidth, float distNew) {
		return mOnAlignByCellListener.zoomByCenter(distOld, distNew, newWidth);
	}

	public OnAlignByCellListener getOnAlignByCellListener() {
		return mOnAlignByCellListener;
	}

	public float getPivotPoint() {
		return mPivotPoint;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final Context context = v.getContext();
		// The view's tag must be a StateGaugeView, and its layout params must be
		// RelativeLayout.LayoutParams, or the casts fail.
		StateGaugeView state = (StateGaugeView) v.getTag();
		// Raw screen coordinates do not change as the view moves under the finger, so the drag
		// follows the finger.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
		// layout margins
		final int width = layoutParams.width;
		final int topMargin = layoutParams.topMargin;
		final int bottomMargin = layoutParams.bottomMargin;
		final int leftMargin = layoutParams.leftMargin;
		final int rightMargin = layoutParams.rightMargin;
		// Masking drops the pointer index that multi-touch actions carry in their high bits.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				isEnabledOnTouch = true;
				// The remove hit test comes first. Once the view is removed, the rest of the setup
				// is skipped, because the view is no longer in the layout.
				if (mSelectedViewHelper.isBtnRemoveClicked(v, (int) event.getX(), (int) event.getY())) {
					toRemove(v);
					break;
				}
				if (mSelectedViewHelper.isBtnSettingClicked(v, (int) event.getX(), (int) event.getY())) {
					isEnabledOnTouch = false;
					toClickSetting(v);
					break;
				}
				mSelectedViewHelper.setSelectedView(context, v);
				xDelta = X - v.getLeft();
				yDelta = Y - v.getTop();
				// The cell part is derived from the sum of the vertical margins; without a
				// listener it is 0.
				cellPart = mOnAlignByCellListener == null ? 0 : (int) mOnAlignByCellListener.getCellPart(topMargin + bottomMargin);
				mActivePointerId = event.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (!isEnabledOnTouch) {
					break;
				}
				final int pointerIndex = MotionEventCompat.getActionIndex(event);
				final int pointerId = event.getPointerId(pointerIndex);
				// Drag only when one finger is down and it is the pointer that began the gesture.
				// After ACTION_POINTER_UP, this stays false until the next ACTION_DOWN.
				if (event.getPointerCount() == 1 && pointerId == mActivePointerId) {
					// move
					if (mOnAlignByCellListener != null) {
						layoutParams.leftMargin = (int) mOnAlignByCellListener.alignByCell(X - xDelta);
						layoutParams.topMargin = (int) mOnAlignByCellListener.alignByCell(Y - yDelta);
					} else {
						// Example: raw X of 300 with xDelta 40 gives leftMargin 260. If left plus
						// right was 500, rightMargin becomes 240.
						layoutParams.leftMargin = X - xDelta;
						layoutParams.topMargin = Y - yDelta;
					}
					layoutParams.bottomMargin = topMargin + bottomMargin - layoutParams.topMargin;
					layoutParams.rightMargin = leftMargin + rightMargin - layoutParams.leftMargin;
					// In landscape, cellPart is added to the top margin, and the bottom margin is
					// recomputed so the sum of the pair stays the same.
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						layoutParams.topMargin += cellPart;
						layoutParams.bottomMargin = topMargin + bottomMargin - layoutParams.topMargin;
					}
					v.setLayoutParams(layoutParams);
				}
				if (event.getPointerCount() == 2 && distOld != INVALID_VALUE) { //zoom
					// current width of view
					float newWidth = width * scaleFactor;
					float distNew = calcDist(event); //new distance
					float scale = zoomByCell(v, newWidth, distNew); // scale factor
					scaleFactor *= scale;
					// Example: a scale of 2.8 times 1.2 gives 3.36, which is clamped to 3.
					if (scaleFactor < 0.05) {
						scaleFactor = 0.05F;
					}
					if (scaleFactor > 3) {
						scaleFactor = 3F;
					}
					// Skips the update when the scale does not change or when there is no cell
					// listener (scale 1.0).
					if (scaleFactor != v.getScaleX() && scale != 1.0f) {
						float tmpWidth = width * v.getScaleX(); //prev width
						newWidth = width * scaleFactor; //new width
						//add difference between prev and new width
						state.setScaleValue(state.scaleValue + tmpWidth - newWidth);
						layoutParams.rightMargin = leftMargin + rightMargin - layoutParams.leftMargin;
						layoutParams.bottomMargin = topMargin + bottomMargin - layoutParams.topMargin;
						v.setLayoutParams(layoutParams);
						v.setScaleX(scaleFactor);
						v.setScaleY(scaleFactor);
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: { //set distance
				// A second finger reloads the scale saved in the view's state and resets the width
				// change for this pinch. It also records the starting distance that enables zoom.
				scaleFactor = state.getScaleFactor();
				state.setScaleValue(0);
				distOld = calcDist(event);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// Saves the pinch result to the view's state, then falls through to ACTION_UP,
				// which turns zoom off and enables touch again.
				state.setScaleFactor(scaleFactor);
				mActivePointerId = INVALID_POINTER_ID;
			}
			// fall through
			case MotionEvent.ACTION_UP: {
				distOld = INVALID_VALUE;
				isEnabledOnTouch = true;
				break;
			}
		}
		// Every event is consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}

	public void setAlignByCellListener(OnAlignByCellListener listener) {
		this.mOnAlignByCellListener = listener;
	}

	/**
	 * removeDevice receives a view that has already been detached. If getRandDevice returns null,
	 * no new view is selected.
	 */
	public interface OnRemoveDevice {

		void removeDevice(View previousRandom);

		View getRandDevice();
	}

	public interface OnClickSettingDevice {

		void clickSettingDevice(View view);

		Activity getActivity();
	}
}
