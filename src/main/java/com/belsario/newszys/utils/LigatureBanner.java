/*
 * Draws a horizontally centred row of filled circles, one per page of a ViewPager, with the
 * current page's circle in the selected colour. Until bindWithViewPager runs, mCount is 0, so the
 * view measures to its padding and draws nothing. Radius and gap scale with screen density. The
 * page listener only moves the highlight and redraws.
 */
package com.belsario.newszys.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator of the guide screen: one dot per page of the bound ViewPager, in a row, with the
 * current page's dot highlighted.
 */
public class LigatureBanner extends View {
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private int mCount;
    private int mCurrent;

    public LigatureBanner(Context context) {
        this(context, null);
    }

    public LigatureBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 4dp radius and 12dp gap; at density 2 these are 8px and 24px.
        mRadius = 4 * density;
        mSpacing = 12 * density;
        mNormalPaint.setColor(Color.parseColor("#CCCCCC"));
        mSelectedPaint.setColor(Color.parseColor("#1E88E5"));
    }

    /**
     * Takes the page count from the pager's adapter and follows its page changes.
     */
    public void bindWithViewPager(ViewPager viewPager) {
        // The pager must already have an adapter, otherwise getAdapter() is null here.
        mCount = viewPager.getAdapter().getCount();
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        // The width depends on the count, so a new layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots at density 2 give 3*16 + 2*24 = 96px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius
                + Math.max(0, mCount - 1) * mSpacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing;
        // The row is centred in the full width, ignoring padding; with width 200 and row 96, the
        // first centre is at 52 + 8 = 60.
        float x = (getWidth() - rowWidth) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrent ? mSelectedPaint : mNormalPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
