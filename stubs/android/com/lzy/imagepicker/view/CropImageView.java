// Stand-in for the image picker library: only the crop frame shapes the app names.
package com.lzy.imagepicker.view;

/**
 * This is not a view in this stub; the real class is an ImageView whose Style also has CIRCLE.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
