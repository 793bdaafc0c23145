/*
 * Tracks a set of selected photos that callers toggle, query by photo, count, list or clear.
 */
package com.brivolix.mito.picker.event;

import com.brivolix.mito.picker.entity.Photo;

import java.util.List;

/**
 * Selectable
 * 选中接口
 */
public interface Selectable {
    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();

    boolean isSelected(Photo photo);
}
