// Stand-in for MagicShow's MagicImageView (com.zero.magicshow.core.widget), which no registry serves, written from the app's calls.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the bitmap it is given. The library draws it on a GL surface with its filters; no filter
 * is chosen by the app, so the picture is shown as it is.
 */
public class MagicImageView extends AppCompatImageView {

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the picture is drawn above the window's other views (the surface's z order). */
    public void setZOrderOnTop(boolean onTop) {
        // Elevation orders only sibling views; a surface set on top covers the window.
        setElevation(onTop ? 1f : 0f);
    }

    /** Draws the current bitmap again. */
    public void e() {
        invalidate();
    }
}
