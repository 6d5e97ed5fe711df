/*
 * An ImageView whose measurement keeps one side from the measure spec and derives the other from
 * an aspect ratio. The ratio comes from the XML ratio attribute or, when that is unset, from the
 * drawable's intrinsic proportions. Both the ratio and the preferred side are read only in the
 * two-argument constructor.
 */
package cn.com.valtarix.facedetector.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.valtarix.facedetector.R;

/**
 * 根据宽高比自动调整视图高度以适应父布局
 */
public class AutoRatioImageview extends ImageView {

    public AutoRatioImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoRatioImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoRatioImageView);
        if (ta != null) {
            ratio = ta.getFloat(R.styleable.AutoRatioImageView_ratio, -1);
            prefer = ta.getInt(R.styleable.AutoRatioImageView_prefer, 0);
            ta.recycle();
        }
    }

    public AutoRatioImageview(Context context) {
        super(context);
    }

    /**
     * A negative value means unset, and onMeasure then uses the drawable's intrinsic size. It is
     * used as height over width: with width 300 and ratio 0.5 the height is 150.
     */
    private float ratio = -1f; // 宽高比
    private int prefer = 0;// 优先使用的属性，0为宽度，1为高度

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of each spec is read, so the measure mode does not change the result.
        int wspe = MeasureSpec.getSize(widthMeasureSpec);
        int hspe = MeasureSpec.getSize(heightMeasureSpec);

        if (ratio < 0) {
            if (null == getDrawable()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int imageWidth = getDrawable().getIntrinsicWidth();// 必须是drawable
            int imageHeight = getDrawable().getIntrinsicHeight();

            if (prefer == 0) {
                // Integer math keeps the drawable's proportions: a 200x100 drawable in width 400
                // gives 400*100/200 = 200.
                int h = wspe * imageHeight / imageWidth;

                setMeasuredDimension(wspe, h);
            } else {
                int w = imageWidth * hspe / imageHeight;

                setMeasuredDimension(w, hspe);
            }

        } else {
            if (prefer == 0) {
                int h = (int) ((float) wspe * ratio);

                setMeasuredDimension(wspe, h);
            } else {
                // Dividing by the ratio inverts it: height 150 with ratio 0.5 gives width 300.
                int w = (int) ((float) hspe / ratio);

                setMeasuredDimension(w, hspe);
            }

        }
    }

}
