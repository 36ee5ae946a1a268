// Stand-in for IconicsImageView of the Android-Iconics library (com.mikepenz.iconics), which no reachable
// registry serves: a plain image view, so the members the app calls (rotation, visibility) are an ImageView's own.
package com.mikepenz.iconics.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IconicsImageView extends AppCompatImageView {

    public IconicsImageView(Context context) {
        super(context);
    }

    public IconicsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
