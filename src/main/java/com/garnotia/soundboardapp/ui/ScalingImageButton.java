package com.garnotia.soundboardapp.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A class which provides an image button with a maintained aspect ratio. Used to create soundboard
 * objects.
 */
public class ScalingImageButton extends ImageButton {
    /**
     * Constructor
     * @param attrs set of attrs
     * @param context android context
     */
    public ScalingImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measure. Gotta know how big things are!
     * @param widthMeasureSpec spec
     * @param heightMeasureSpec spec
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();

        if (d != null) {
            // the height follows the width by the image's aspect ratio
            final float ratio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            // EXACTLY forces this height whatever the parent allows. Without a drawable, the
            // parent's height spec passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
