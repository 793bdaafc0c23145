/*
 * Callback for a click on a photo cell, with its position and camera flag.
 */
package com.brivolix.mito.picker.event;

import android.view.View;

/**
 * OnPhotoClickListener
 * 相片点击监听
 */
public interface OnPhotoClickListener {
    void onClick(View view, int position, boolean showCamera);
}
