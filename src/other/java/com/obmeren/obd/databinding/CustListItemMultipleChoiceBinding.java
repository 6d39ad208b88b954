/*
 * Binds the cust_list_item_multiple_choice layout, whose only view is a CheckedTextView root.
 * Because the root is the only view, bind does no id lookup: it casts the root and stores it as
 * both rootView and text1.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.viewbinding.ViewBinding;

import com.obmeren.obd.R;

public final class CustListItemMultipleChoiceBinding implements ViewBinding {
    private final CheckedTextView rootView;
    public final CheckedTextView text1;

    private CustListItemMultipleChoiceBinding(CheckedTextView rootView, CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CheckedTextView getRoot() {
        return this.rootView;
    }

    public static CustListItemMultipleChoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustListItemMultipleChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cust_list_item_multiple_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView raises a NullPointerException with the message "rootView"; a non-null root
     * of another type raises a ClassCastException.
     */
    public static CustListItemMultipleChoiceBinding bind(View rootView) {
        if (rootView != null) {
            CheckedTextView checkedTextView = (CheckedTextView) rootView;
            // The same object is passed twice, so a checked state set through text1 is the one
            // seen on getRoot().
            return new CustListItemMultipleChoiceBinding(checkedTextView, checkedTextView);
        }
        throw new NullPointerException("rootView");
    }
}
