/*
 * Callback fired when a photo's check state changes; it returns a boolean to the caller.
 */
package com.brivolix.mito.picker.event;

import com.brivolix.mito.picker.entity.Photo;

/**
 * OnItemCheckListener
 * Item选中监听
 */
public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);

}
