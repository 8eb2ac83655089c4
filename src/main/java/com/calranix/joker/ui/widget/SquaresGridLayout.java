/*
 * A GridLayout whose children are equal squares, sized so that the columns and their spacing fill
 * the grid's width. The side is found once in onMeasure, the first time an exact width arrives. If
 * no size is known yet, addView forces that measure by measuring mParent at mParentWidth.
 * setParent and setParentWidth must be called before the first addView, and reset clears them
 * along with the children and the cached size.
 */
package com.calranix.joker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.calranix.zhuangbishenqi.R;

public class SquaresGridLayout extends GridLayout {
    private float mHorizontalSpacing = 0.0f;
    private float mVerticalSpacing = 0.0f;

    private int mParentWidth = 0;
    /**
     * Side of every child in pixels, where 0 means not yet computed.
     */
    private int mChildWidth = 0;
    private View mParent;

    public SquaresGridLayout(Context context) {
        super(context);
    }

    public SquaresGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquaresGridLayout);
        mHorizontalSpacing = typedArray.getDimension(R.styleable.SquaresGridLayout_horizontalSpacing, 0);
        mVerticalSpacing = typedArray.getDimension(R.styleable.SquaresGridLayout_verticalSpacing, 0);
        typedArray.recycle();
    }

    public void reset() {
        removeAllViews();
        mParent = null;
        mParentWidth = 0;
        mChildWidth = 0;
    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
    }

    public void setParent(View parent) {
        this.mParent = parent;
    }

    public void setParentWidth(int width) {
        this.mParentWidth = width;
    }

    @Override
    public void addView(View child) {
        if (mChildWidth == 0) {
            computeChildSize();
        }

        LayoutParams lp = new LayoutParams();
        lp.width = lp.height = mChildWidth;
        // The last column gets no right margin, so a full row is exactly as wide as the grid.
        lp.rightMargin = getChildCount() % getColumnCount() == getColumnCount() - 1
                ? 0 : (int) mHorizontalSpacing;
        // With 3 columns, child indexes 2, 5 and 8 give a remainder of 2 and get no right margin.
        // Every child, including those in the last row, gets the vertical spacing below it.
        lp.bottomMargin = (int) mVerticalSpacing;
        super.addView(child, lp);
    }

    // 测量父视图，以便在 onMeasure 中算出子项的边长
    private void computeChildSize() {
        int widthSpec = MeasureSpec.makeMeasureSpec(mParentWidth, MeasureSpec.EXACTLY);
        // The height is left open, since only the width decides the side length.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
        mParent.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Once known, the size is kept until reset, even if a later measure passes a different
        // width.
        if (mChildWidth != 0) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int columns = getColumnCount();
            // For example, width 300, 3 columns and 10 px spacing give (300 - 20) / 3 = 93. A full
            // row then takes 93 * 3 + 10 * 2 = 299 px, because integer division drops the
            // remainder. Other width modes leave the size unset.
            int childWidth = (widthSize - (int) ((columns - 1) * mHorizontalSpacing)) / columns;
            mChildWidth = childWidth;
        }
    }
}
