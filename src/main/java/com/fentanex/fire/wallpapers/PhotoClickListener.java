/*
 * Callback that receives the grid position of a tapped photo.
 */
package com.fentanex.fire.wallpapers;

public interface PhotoClickListener {
    void openPhotoDetail(int index_position);
}
