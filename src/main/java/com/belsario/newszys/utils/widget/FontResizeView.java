package com.belsario.newszys.utils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font size slider: a line with 7 ticks (grades 1..7) and a thumb on the chosen one, a small "A"
 * at the left end and a large one at the right. Touching or dragging moves the thumb to the
 * nearest tick and reports the grade's text size, 15sp for grade 1 up to 21sp for grade 7.
 */
public class FontResizeView extends View {
    private static final int GRADE_COUNT = 7;
    private static final int MIN_SIZE_SP = 15;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Starts at grade 2, i.e. 16sp, until setSliderGrade is called.
     */
    private int mGrade = 2;
    private OnFontChangeListener mListener;

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.parseColor("#999999"));
        mLinePaint.setStrokeWidth(mDensity);
        mThumbPaint.setColor(Color.parseColor("#1E88E5"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Puts the thumb on this grade (1..7) without reporting it.
     */
    public void setSliderGrade(int grade) {
        mGrade = grade;
        invalidate();
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        mListener = listener;
    }

    private float lineLeft() {
        // A 32dp inset keeps the end letters and the thumb inside the view, e.g. 96px at density
        // 3.
        return getPaddingLeft() + 32 * mDensity;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - 32 * mDensity;
    }

    private float tickX(int grade) {
        // Evenly spaced ticks. With line ends at 96 and 996, grade 4 lies at 96 + 900 * 3 / 6 =
        // 546.
        return lineLeft() + (lineRight() - lineLeft()) * (grade - 1) / (GRADE_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float tick = 6 * mDensity;
        canvas.drawLine(lineLeft(), y, lineRight(), y, mLinePaint);
        for (int grade = 1; grade <= GRADE_COUNT; grade++) {
            float x = tickX(grade);
            canvas.drawLine(x, y - tick, x, y + tick, mLinePaint);
        }
        // scaledDensity follows the user's system font scale, so the letters grow with it.
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(MIN_SIZE_SP * scaled);
        canvas.drawText("A", tickX(1), y - 3 * tick, mTextPaint);
        // The large letter uses the size of grade 7, 21sp.
        mTextPaint.setTextSize((MIN_SIZE_SP + GRADE_COUNT - 1) * scaled);
        canvas.drawText("A", tickX(GRADE_COUNT), y - 3 * tick, mTextPaint);
        canvas.drawCircle(tickX(mGrade), y, 10 * mDensity, mThumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = (lineRight() - lineLeft()) / (GRADE_COUNT - 1);
        // Nearest tick, clamped to 1..7. With step 150 and x 200 past lineLeft, round(1.33) + 1 =
        // 2.
        int grade = Math.max(1, Math.min(GRADE_COUNT, Math.round((event.getX() - lineLeft()) / step) + 1));
        // Every touch action lands here, moves included; only a change of grade redraws and
        // reports.
        if (grade != mGrade) {
            mGrade = grade;
            invalidate();
            if (mListener != null) {
                // Grade g maps to 14 + g sp, e.g. grade 4 gives 18.
                mListener.onFontChange(MIN_SIZE_SP + grade - 1);
            }
        }
        // Returning true keeps the gesture, so later moves keep arriving after the down.
        return true;
    }

    public interface OnFontChangeListener {
        /**
         * @param sp the chosen text size, 15..21
         */
        void onFontChange(float sp);
    }
}
