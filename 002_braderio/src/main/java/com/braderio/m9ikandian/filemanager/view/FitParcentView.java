/*
 * Sizes an ImageView as fractions of the screen or of its own other dimension, taken from the
 * Proportion styleable attributes or from the setters. Each measure pass works out the screen's
 * short and long sides from the display metrics and the orientation setting. It then swaps in an
 * EXACTLY spec from computeSize for each dimension that has a type, ordering the two so a
 * dimension tied to the other is computed after it.
 */
package com.braderio.m9ikandian.filemanager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import com.braderio.m9ikandian.filemanager.R;


public class FitParcentView extends ImageView {

    private float widthProportion;
    private float heightProportion;
    private ProportionType widthProportionType;
    private ProportionType heightProportionType;
    private ScreenOrientation screenOrientation;
    private int screenShortSide;
    private int screenLongSide;

    public FitParcentView(Context context) {
        super(context);
    }


    public FitParcentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FitParcentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Proportion);

        // An unset proportion is 0, so a dimension given a type but no proportion measures as 0
        // pixels.
        widthProportion = a.getFloat(R.styleable.Proportion_widthProportion, 0F);
        heightProportion = a.getFloat(R.styleable.Proportion_heightProportion, 0F);

        int length = ProportionType.values().length;

        // A value equal to the enum count means the attribute was not set
        int widthLength = a.getInt(R.styleable.Proportion_widthProportionType, length);
        if (widthLength != length) {
            widthProportionType = ProportionType.values()[widthLength];
        }

        int heightLength = a.getInt(R.styleable.Proportion_heightProportionType, length);
        if (heightLength != length) {
            heightProportionType = ProportionType.values()[heightLength];
        }

        // The default 2 selects the third constant, sensor, which uses the display's current width
        // and height as they are.
        screenOrientation = ScreenOrientation.values()[a.getInt(R.styleable.Proportion_screenOrientation, 2)];

        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Portrait puts the smaller display side in screenShortSide and landscape puts the larger
        // one there, so screenWidth scales the side that is horizontal in that orientation; a
        // 1080x1920 display gives 1080/1920 in portrait and 1920/1080 in landscape.
        if (ScreenOrientation.portrait == screenOrientation) {
            screenShortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            screenLongSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else if (ScreenOrientation.landscape == screenOrientation) {
            screenShortSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            screenLongSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            screenShortSide = displayMetrics.widthPixels;
            screenLongSide = displayMetrics.heightPixels;
        }

        // These are the sizes the parent offers; a dimension of type anotherBorder reads the other
        // dimension's value after that value may have been replaced.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width depends on height: compute height first
        if (ProportionType.anotherBorder == widthProportionType) {

            if (null != heightProportionType) {
                heightSize = computeSize(heightProportionType, heightSize, widthSize, heightProportion);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            }

            if (null != widthProportionType) {
                widthSize = computeSize(widthProportionType, widthSize, heightSize, widthProportion);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            }

        }
        // Runs when height depends on width or neither depends on the other, computing width first
        // so that a height of type anotherBorder sees the final width.
        if (ProportionType.anotherBorder == heightProportionType
                || (ProportionType.anotherBorder != widthProportionType && ProportionType.anotherBorder != heightProportionType)) {

            if (null != widthProportionType) {
                widthSize = computeSize(widthProportionType, widthSize, heightSize, widthProportion);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            }
            if (null != heightProportionType) {
                heightSize = computeSize(heightProportionType, heightSize, widthSize, heightProportion);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            }
        }

        // The EXACTLY specs make the ImageView measure to the computed pixel sizes, while a
        // dimension whose type is null keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Multiplies the short side, the long side or the other dimension by the proportion and
     * truncates toward zero through the int cast; with screenShortSide 1080, screenWidth at 0.5
     * gives 540, and anotherBorder at 0.75 with other 400 gives 300.
     */
    private int computeSize(ProportionType type, int def, int other, float proportion) {
        if (ProportionType.screenWidth == type) {
            return (int)(screenShortSide * proportion);
        } else if (ProportionType.screenHeight == type) {
            return (int)(screenLongSide * proportion);
        } else {
            return (int)(other * proportion);
        }

    }

    public float getWidthProportion() {
        return widthProportion;
    }

    public void setWidthProportion(float widthProportion) {
        this.widthProportion = widthProportion;
    }

    public float getHeightProportion() {
        return heightProportion;
    }

    public void setHeightProportion(float heightProportion) {
        this.heightProportion = heightProportion;
    }

    public ProportionType getWidthProportionType() {
        return widthProportionType;
    }

    public void setWidthProportionType(ProportionType widthProportionType) {
        this.widthProportionType = widthProportionType;
    }

    public ProportionType getHeightProportionType() {
        return heightProportionType;
    }

    public void setHeightProportionType(ProportionType heightProportionType) {
        this.heightProportionType = heightProportionType;
    }

    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * screenWidth scales screenShortSide, screenHeight scales screenLongSide and anotherBorder
     * scales the view's other dimension; the attribute's int value indexes this declaration order.
     */
    public enum ProportionType {
        screenWidth, screenHeight, anotherBorder
    }

    public enum ScreenOrientation {
        portrait, landscape, sensor
    }
}
