/*
 * Binds the cust_list_item_single_choice layout, which is a lone CheckedTextView root. bind
 * performs no id lookup; it casts the root and keeps it as both rootView and text1.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.viewbinding.ViewBinding;

import com.obmeren.obd.R;

public final class CustListItemSingleChoiceBinding implements ViewBinding {
    private final CheckedTextView rootView;
    public final CheckedTextView text1;

    private CustListItemSingleChoiceBinding(CheckedTextView rootView, CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CheckedTextView getRoot() {
        return this.rootView;
    }

    public static CustListItemSingleChoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustListItemSingleChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cust_list_item_single_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView raises a NullPointerException with the message "rootView"; any root that is
     * not a CheckedTextView raises a ClassCastException.
     */
    public static CustListItemSingleChoiceBinding bind(View rootView) {
        if (rootView != null) {
            CheckedTextView checkedTextView = (CheckedTextView) rootView;
            // Both fields receive this one view, so text1 and getRoot() always return the same
            // object.
            return new CustListItemSingleChoiceBinding(checkedTextView, checkedTextView);
        }
        throw new NullPointerException("rootView");
    }
}
