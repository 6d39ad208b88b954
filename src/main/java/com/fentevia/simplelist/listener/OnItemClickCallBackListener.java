/*
 * Callback that receives the position of a clicked item.
 */
package com.fentevia.simplelist.listener;

public interface   OnItemClickCallBackListener {
    void itemClickListener(int currentPosition);
}
