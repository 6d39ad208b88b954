/*
 * Interface with a boolean mode getter and a method that receives a View.
 */
package com.alvetor.language.differenctchoicelist.activitylistener.modelistener;

import android.view.View;

public interface OnListModeListener {
    public boolean getMode();

    public void initParentFragmentView(View view);
}
