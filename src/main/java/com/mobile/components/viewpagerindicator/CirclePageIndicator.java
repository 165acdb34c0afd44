/*
 * onDraw draws the dots from the page count of the bound pager's adapter and from mCurrentPage.
 * setViewPager sets mCurrentPage first and onPageSelected updates it, each followed by an
 * invalidate. setViewPager also makes the indicator the pager's page-change listener, replacing
 * any listener set earlier. Until a pager is bound the count is zero and nothing is drawn. Dot
 * size and stroke width scale with screen density.
 */
package com.mobile.components.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per pager page, centred in a row; the dot of the current page is filled, the others
 * are outlined.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius of 3 dp in pixels; at density 2 it is 6 px.
        mRadius = 3 * density;
        mPaintPage.setStyle(Paint.Style.STROKE);
        // The outline is one dp wide.
        mPaintPage.setStrokeWidth(density);
        mPaintPage.setColor(0xFFFFFFFF);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    private int getCount() {
        return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getCount();
        if (count == 0) {
            return;
        }
        // Dot centres lie three radii apart, which leaves a gap of one radius between neighbouring
        // dots.
        final float spacing = mRadius * 3;
        final float rowWidth = (count - 1) * spacing;
        // Centres the row in the padded width. Example: 3 dots of radius 6 give a spacing of 18
        // and a row of 36, so in a 200 px content area the centres are at 82, 100 and 118, plus
        // the left padding.
        final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - rowWidth / 2;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot diameter plus 2 px, plus padding; a radius of 6 gives 14 px before
        // padding. Width follows the parent's spec.
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius + 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageSelected(int position) {
        // Only the settled selection is tracked and scroll offsets are ignored, so the filled dot
        // jumps rather than slides.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
