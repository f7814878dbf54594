/*
 * Draws an image view whose bitmap is clipped to a rounded rectangle, with an optional
 * state-dependent ring behind it, an optional half-transparent dark overlay and a stroked border
 * on top. The styled attributes are read once in setup, which also creates the path and paints.
 * Each onMeasure rebuilds the shared rounded path and rectangle from the measured size, padding
 * and border width. onDraw then uses that same path for the clip mask, the overlay and the border,
 * so the view must be measured before it is drawn.
 */
package com.ximalaya.qiqi.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ximalaya.qiqi.android.R;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends AspectRatioImageView {
    /**
     * SRC_IN keeps only source pixels that land where the destination already has coverage; the
     * mask path is drawn first into the layer, so the bitmap drawn next survives only inside the
     * path.
     */
    private static final PorterDuffXfermode DUFF_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private int mBorderColor = 0;
    private int mBorderColorSelected = 0;
    private boolean mBorderDrawEnable;
    /**
     * Also sets the stroke width of both paints in setup and insets the rounded rectangle, so the
     * stroke stays inside the view bounds.
     */
    private float mBorderWidth = 1f;
    /**
     * Rebuilt in onMeasure and shared by the clip mask, the dark overlay and the border, so all
     * three follow the same outline.
     */
    private Path mBorderPath;
    private Paint mBorderPaint;
    protected boolean mBlackLayerEnable;

    private float mRadius = 0f;
    /**
     * Replaced on every measure; saveLayer in onDraw limits the offscreen layer to this inset
     * rectangle.
     */
    private RectF mRect = new RectF();

    /**
     * Shared by the background ring and the dark overlay, so each of those methods sets its own
     * color, alpha and style before drawing.
     */
    private Paint mBgPaint;
    private int selectedColor;
    private int unselectedColor;

    public RoundCornerImageView(Context context) {
        super(context);
        setup(null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    private void drawBg(Canvas canvas) {
        if (mBorderDrawEnable) {
            mBgPaint.setColor(Color.WHITE);
            mBgPaint.setStyle(Paint.Style.STROKE);
            mBgPaint.setAlpha(0);
            // When selected, the ring uses selectedColor and gets a shadow tinted with
            // unselectedColor; when unselected, it takes unselectedColor and the shadow is
            // cleared, so a shadow from an earlier selected frame doesn't linger.
            if (isSelected()) {
                mBgPaint.setColor(selectedColor);
                mBgPaint.setShadowLayer(4, 0, 2, unselectedColor);
            } else {
                mBgPaint.setColor(unselectedColor);
                mBgPaint.clearShadowLayer();
            }
            // The circle is centred in the measured box and its radius comes from the height
            // alone, pulled in by the border width.
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredHeight() / 2 - mBorderWidth, mBgPaint);
        }
    }

    private void drawBlackLayer(Canvas canvas) {
        if (mBlackLayerEnable) {
            // The alpha of 127 after the opaque color gives about a half-transparent black,
            // painted over the whole rounded path.
            mBgPaint.setColor(0xff000000);
            mBgPaint.setAlpha(127);
            mBgPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mBorderPath, mBgPaint);
        }
    }

    /**
     * Called after the overlay and before the border; it draws nothing here, so subclasses can
     * paint between those two layers.
     */
    public void drawImgLock(Canvas canvas) {

    }

    private void drawBorder(Canvas canvas) {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Chooses between the two border colors on every draw, so a change in selection shows at
        // the next redraw.
        mBorderPaint.setColor(isSelected()? mBorderColorSelected : mBorderColor);
        canvas.drawPath(mBorderPath, mBorderPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // The rounded clip only works through the BitmapDrawable's own paint; other drawables are
        // drawn normally, with no clip, overlay or border.
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }

        //前置背景
        drawBg(canvas);

        Paint test = ((BitmapDrawable) drawable).getPaint();

        test.setColor(Color.WHITE);
        // Drawing into an offscreen layer keeps SRC_IN from combining with whatever is already on
        // the canvas, such as the background ring.
        int layerId = canvas.saveLayer(mRect, null, Canvas.ALL_SAVE_FLAG);
        test.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // The path is filled with the bitmap's paint; it becomes the mask that SRC_IN keeps pixels
        // against.
        canvas.drawPath(mBorderPath, test);

        Xfermode originMode = test.getXfermode();
        test.setXfermode(DUFF_MODE);

        super.onDraw(canvas);

        // The original xfermode is put back before the layer is merged, so the drawable's paint
        // isn't left in SRC_IN for later draws.
        test.setXfermode(originMode);
        canvas.restoreToCount(layerId);

        //自定义layer
        drawBlackLayer(canvas);

        drawImgLock(canvas);

        //后置border
        drawBorder(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        resetBorderPath(mBorderPath);
    }

    private void resetBorderPath(Path path) {
        path.reset();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        //不能无限放大
        float radius = Math.min(mRadius, 0.5f * Math.min(w, h));
        // The rectangle is inset by padding plus the border width on every side.
        mRect = new RectF(getPaddingLeft() + mBorderWidth, getPaddingTop() + mBorderWidth
                , w - mBorderWidth - getPaddingRight(), h - mBorderWidth - getPaddingBottom());
        path.addRoundRect(mRect, radius, radius, Path.Direction.CW);
    }

    /**
     *
     * @param bitmap 源 bitmap
     * @param ratio 缩放比
     * @return 缩放后的 bitmap
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }

        // A ratio of 0 is treated like 1 and returns the same bitmap instead of making an empty
        // one.
        if (ratio == 1 || ratio == 0) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return  null;
        }

        Matrix matrix = new Matrix();
        // For example, a 200 by 100 bitmap with ratio 0.5 becomes 100 by 50.
        matrix.preScale(ratio, ratio);

        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void setup(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.RoundCornerImageView);
            // Attributes are read by their positional index in the styleable array, with the
            // current field values as defaults.
            mBorderColor = a.getColor(1, mBorderColor);
            mBorderColorSelected = a.getColor(2, mBorderColorSelected);
            mBorderWidth = a.getDimension(6, mBorderWidth);
            mRadius = a.getDimension(4, mRadius);
            mBorderDrawEnable = a.getBoolean(3, false);
            mBlackLayerEnable = a.getBoolean(0, false);
            unselectedColor = a.getColor(5, Color.parseColor("#FED800"));
            a.recycle();
        }
        // Always reset to white here, whatever the attributes say; setSelectedColor can change it
        // afterwards.
        selectedColor = Color.WHITE;

        mBorderPath = new Path();

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        // Both stroke widths are fixed from mBorderWidth at this point, so only the attributes
        // change them.
        mBorderPaint.setStrokeWidth(mBorderWidth);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStrokeWidth(mBorderWidth);
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setStyle(Paint.Style.STROKE);
        // Center-crop is forced for every instance and overrides any scale type from XML.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderDrawEnable(boolean enable) {
        this.mBorderDrawEnable = enable;
    }

    /**
     * The radius is applied only when the next onMeasure rebuilds the path.
     */
    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
