/*
 * Places its children in rows from left to right. A new row starts when a child would cross the
 * right edge. onMeasure and onLayout apply the same wrap rule, so the measured height matches the
 * rows that are laid out. Only a child's left and top margins count toward the space it takes.
 */
package com.mx.syremex;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays its children out left to right and starts a new row when the next one does not fit.
 */
public class AutoLayoutLinearLayout extends LinearLayout {

    public AutoLayoutLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = lp.leftMargin + child.getMeasuredWidth();
            int h = lp.topMargin + child.getMeasuredHeight();
            // The x > 0 test keeps the first child of a row on that row even when it is wider than
            // maxWidth. For example, with maxWidth 300 and children 200 and 150 wide, the second
            // child gives 350 > 300, so it starts a new row and y grows by the first row's height.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The height is the sum of the row heights plus the vertical padding, and resolveSize fits
        // it to the parent's spec. The width always takes the spec's full size.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = lp.leftMargin + child.getMeasuredWidth();
            // This is the same wrap test as in onMeasure, shifted by the left padding. Here x
            // starts at getPaddingLeft() and maxWidth leaves out only the right padding, so both
            // methods break rows at the same children.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, lp.topMargin + child.getMeasuredHeight());
        }
    }
}
