/*
 * Tracks which single view is selected. Selecting a view sets a highlight color on it, brings it
 * to the front, notifies the listener and, for views that implement RemoveBtnHelper, draws their
 * remove button. Deselecting hides that button and makes the background transparent. The button
 * hit tests return true only for the view that is currently selected, so the first tap on a view
 * selects it and a later tap can hit its buttons.
 */
package com.test.dash.dashtest.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.test.dash.dashtest.R;

public class SelectedViewHelper {

	private View mSelectedView;
	private OnSelectViewListener onSelectViewListener;

	public SelectedViewHelper(OnSelectViewListener onSelectViewListener) {
		this.onSelectViewListener = onSelectViewListener;
	}

	/**
	 * It draws the remove button on mSelectedView, so setSelectedView must point it at v before
	 * this is called.
	 */
	private void addView(Context context, View v) {
		if (mSelectedView instanceof RemoveBtnHelper) {
			((RemoveBtnHelper) mSelectedView).drawRemoveBtn();
		}
		v.setBackgroundColor(ContextCompat.getColor(context, R.color.colorViewTouches)); //set selected widget
		v.bringToFront(); //move this view to top of stack
		if (onSelectViewListener != null) {
			onSelectViewListener.onSelectView(v);
		}
	}

	/**
	 * mSelectedView must not be null here; both callers check that first.
	 */
	private void removeView() {
		if (mSelectedView instanceof RemoveBtnHelper) {
			((RemoveBtnHelper) mSelectedView).doNotDrawRemoveBtn();
		}
		mSelectedView.setBackgroundColor(Color.TRANSPARENT);
	}

	public void cancelViewSelection() {
		if (mSelectedView != null) {
			removeView();
			mSelectedView = null;
		}
	}

	/**
	 * Returns false for any view that is not the current selection, even when the point is over
	 * its button.
	 */
	public boolean isBtnRemoveClicked(View view, int x, int y) {
		boolean result = false;
		if (mSelectedView != null && mSelectedView.equals(view)) {
			if (mSelectedView instanceof RemoveBtnHelper) {
				result = ((RemoveBtnHelper) mSelectedView).isRemoveBtnClicked(x, y);
			}
		}
		return result;
	}

	public boolean isBtnSettingClicked(View view, int x, int y) {
		boolean result = false;
		if (mSelectedView != null && mSelectedView.equals(view)) {
			if (mSelectedView instanceof SettingBtnHelper) {
				result = ((SettingBtnHelper) mSelectedView).isSettingBtnClicked(x, y);
			}
		}
		return result;
	}

	/**
	 * When nothing is selected, the view is stored first so the equality check passes and
	 * removeView never runs on null. Selecting the view that is already selected simply highlights
	 * it again.
	 */
	public void setSelectedView(Context context, View view) {
		if (mSelectedView == null) {
			mSelectedView = view;
		}
		if (!mSelectedView.equals(view)) {
			removeView();
			mSelectedView = view;
		}
		addView(context, view);
	}

	public interface OnSelectViewListener {

		void onSelectView(View view);
	}

	interface RemoveBtnHelper {

		void doNotDrawRemoveBtn();

		void drawRemoveBtn();

		boolean isRemoveBtnClicked(int x, int y);
	}

	interface SettingBtnHelper {

		boolean isSettingBtnClicked(int x, int y);
	}
}
