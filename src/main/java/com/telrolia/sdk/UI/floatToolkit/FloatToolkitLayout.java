/*
 * Places each child at the x and y of its AbsoluteLayout.LayoutParams and sizes itself to the
 * bounding box of its visible children; FloatToolkit uses it as the overlay window's root.
 */
package com.telrolia.sdk.UI.floatToolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

public class FloatToolkitLayout extends ViewGroup {
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new AbsoluteLayout.LayoutParams(p);
    }

    /**
     * onMeasure and onLayout cast to AbsoluteLayout.LayoutParams; a child added without them gets
     * them from the two methods above, at x = 0 and y = 0.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof AbsoluteLayout.LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AbsoluteLayout.LayoutParams(getContext(), attrs);
    }

    public FloatToolkitLayout(Context context) {
        super( context ) ;
    }

    /**
     * Size is the largest right and bottom edge over non-GONE children, padding not added; a box
     * at x 0 measuring 370 and a roller at x 310 measuring 90 give max(370, 400) = 400 wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0 ;
        int maxHeight = 0 ;
        int count = getChildCount();
        measureChildren( widthMeasureSpec , heightMeasureSpec ) ;
        for ( int i = 0 ; i < count ; i ++ ) {
            View child = getChildAt(i) ;
            if ( child.getVisibility() != GONE ) {
                AbsoluteLayout.LayoutParams params = ( AbsoluteLayout.LayoutParams ) child.getLayoutParams() ;
                int childRight = params.x + child.getMeasuredWidth() ;
                int childBottom = params.y + child.getMeasuredHeight() ;
                maxWidth = Math.max( maxWidth , childRight );
                maxHeight = Math.max( maxHeight , childBottom );
            }
        }
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        setMeasuredDimension( resolveSizeAndState2( maxWidth, widthMeasureSpec, 0) ,
                resolveSizeAndState2( maxHeight, heightMeasureSpec, 0 ));
    }

    /**
     * Follows View.resolveSizeAndState's rules: UNSPECIFIED keeps the wanted size, EXACTLY takes
     * the spec, AT_MOST caps and flags, e.g. wanted 400 under AT_MOST 300 gives 300 with
     * MEASURED_STATE_TOO_SMALL. onMeasure passes 0 as the child state, so the final OR adds
     * nothing.
     */
    private int resolveSizeAndState2( int size , int measureSpec , int childMeasuredState ) {
        int result = size ;
        int specMode = MeasureSpec.getMode( measureSpec ) ;
        int specSize = MeasureSpec.getSize( measureSpec ) ;
        switch ( specMode ) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break ;
            case MeasureSpec.EXACTLY:
                result = specSize ;
                break ;
        }
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }



    /**
     * The l, t, r, b bounds go unused: each visible child sits at its params x and y relative to
     * this view, at its measured size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        for ( int i = 0 ; i < count ; i ++ ) {
            View child = getChildAt(i);
            if ( child.getVisibility() != GONE ) {
                AbsoluteLayout.LayoutParams params = ( AbsoluteLayout.LayoutParams ) child.getLayoutParams();
                int childLeft   = params.x ;
                int childTop    = params.y ;
                int width       = child.getMeasuredWidth();
                int height      = child.getMeasuredHeight();
                child.layout( childLeft, childTop, childLeft + width, childTop + height );
            }
        }
    }

    /**
     * False tells the framework this view does not scroll, so pressed state on children shows at
     * once instead of after a tap delay.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
