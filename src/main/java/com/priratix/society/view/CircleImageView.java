/*
 * Draws the image the usual ImageView way, then masks it to the largest circle that fits inside
 * the padding. onDraw stacks two offscreen layers: the first holds an anti-aliased circle, and the
 * second receives the image and is composited through a SRC_IN paint, so only image pixels over
 * the circle survive the restore.
 */
package com.priratix.society.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按ImageView的方式绘制，只保留中间的圆形部分
 */
public class CircleImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mImagePaint = new Paint();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This paint is used to composite the whole image layer onto the circle layer; it never
        // touches the image's own pixels.
        mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A round head fills its circle unless the layout asks for another scale type.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();
        // The radius is half the shorter padded side. For example, a 100x80 view with padding 10
        // on every side leaves 80x60, so the radius is 30 and the centre is (50, 40).
        float radius = Math.min(right - left, bottom - top) / 2f;

        int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, mMaskPaint);
        // The image layer is kept only where the circle was drawn.
        canvas.saveLayer(0, 0, w, h, mImagePaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Restoring to the first save merges the layers in order, so the circle must be drawn
        // before the image layer is opened.
        canvas.restoreToCount(count);
    }
}
