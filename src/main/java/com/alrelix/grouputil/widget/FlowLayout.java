/*
 * Places children left to right and wraps them onto a new row when the next child would pass the
 * view's width, like words in a paragraph. onMeasure walks the visible children to total the row
 * heights, and onLayout repeats the same walk to position each child and record how many landed on
 * each row. For children with RelativeLayout.LayoutParams, which the generateLayoutParams
 * overrides produce, margins plus horizontalSpacing count toward each child's width; other
 * children sit edge to edge. Both passes must use the same width rule, or the measured height will
 * not match the rows laid out.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    private Context context;
    private int lineSpacing =  0;
    /**
     * Gap in pixels added after each child that has margin params; stays 50 unless the styleable
     * supplies a value.
     */
    private int horizontalSpacing = 50;
    private int availableWidth;

    List<View> childViews=new ArrayList<View>();

    /**
     * Child count per row from the latest layout pass, in row order, cleared and rebuilt on every
     * onLayout.
     */
    List<Integer> lineChildCounts=new ArrayList<Integer>();

    public FlowLayout(Context context) {
        this(context,null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes are read by raw styleable index, 0 for line spacing and 2 for horizontal
        // spacing, so these indices must match where those attributes sit in the styleable.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FlowLayout);
        lineSpacing = a.getDimensionPixelSize(0, 0);
        horizontalSpacing=a.getDimensionPixelSize(2, horizontalSpacing);
        a.recycle();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // The spec width becomes the measured width whatever its mode, and rows wrap against it.
        int specWidth  = MeasureSpec.getSize(widthMeasureSpec) ;
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // currentWidth starts at both paddings so a comparison against the full width leaves room
        // for them; paddingTop is reused below as the top of the current row.
        int currentWidth = paddingLeft+paddingRight;
        int currentHeight = 0;

        for(int i=0;i<getChildCount();i++) {
            View child = getChildAt(i);
            if(child.getVisibility()!=View.GONE) {
                int childWidth = 0;
                int childHeight = 0;
                LayoutParams childParams = child.getLayoutParams();
                if(childParams instanceof RelativeLayout.LayoutParams ){
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, paddingTop);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)childParams;
                    childWidth = child.getMeasuredWidth()+params.leftMargin+params.rightMargin+horizontalSpacing;
                    childHeight = child.getMeasuredHeight()+params.topMargin+params.bottomMargin;
                }else{
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                }

                // Measuring adds horizontalSpacing as layout does, so both wrap at the same
                // children and the measured height covers every line.
                if(currentWidth+childWidth>specWidth) {
                    // Wrapping moves the row top down by the finished row's height plus
                    // lineSpacing. Example: width 300, paddings 10 and 10, children 100 wide with
                    // spacing: 20 to 120 to 220, then 320 exceeds 300, so two fit per row.
                    paddingTop+=lineSpacing+currentHeight;
                    currentWidth=paddingLeft+paddingRight;
                    currentHeight=0;
                }

                if(childHeight>currentHeight) {
                    currentHeight=childHeight;
                }

                currentWidth+=childWidth;
            }
        }
        // The last row's bottom plus bottom padding gives the height, unless the parent fixed it
        // exactly, in which case the spec wins even if rows overflow.
        int height=paddingTop+currentHeight+paddingBottom;
        if(specModeHeight==MeasureSpec.EXACTLY) {
            height=specHeight;
        }
        setMeasuredDimension(specWidth, height);
    }

    @Override
    protected void onLayout(boolean isChange, int left, int top, int right,
                            int bottom) {

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        // Rows wrap against the full width handed to this view; availableWidth is the part between
        // the paddings.
        int rowWidth =  right - left ;
        int currentWidth = paddingLeft+paddingRight;
        int currentHeight =   0;

        availableWidth = rowWidth-paddingLeft-paddingRight;
        int currentLeft = paddingLeft;
        // ln counts children on the current row and is pushed into lineChildCounts whenever a row
        // closes.
        int ln=0;
        lineChildCounts.clear();
        for(int i=0;i<getChildCount();i++) {
            View child = getChildAt(i);
            if(child.getVisibility()!=View.GONE) {
                int childWidth = child.getMeasuredWidth();

                int childHeight = child.getMeasuredHeight();
                LayoutParams childParams = child.getLayoutParams();
                int childMarginHeight=0;
                int childMarginWidth=0;
                // The position is first computed for the current row and recomputed below if this
                // child starts a new row, because it depends on currentLeft and paddingTop.
                int l = 0, t = 0, r = 0, b = 0;
                if(childParams instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)childParams;
                    childMarginHeight = params.topMargin + params.bottomMargin;
                    childMarginWidth = params.leftMargin + params.rightMargin + horizontalSpacing;
                    l = currentLeft+params.leftMargin;
                    t = paddingTop+params.topMargin;
                    r = l+childWidth;
                    b = t+childHeight;
                }else{
                    l = currentLeft;
                    t = paddingTop;
                    r = l+childWidth;
                    b = t+childHeight;
                }

                // Same wrap rule as onMeasure: width plus margins and spacing, with paddings
                // already counted in currentWidth.
                if(currentWidth+childWidth+childMarginWidth>rowWidth) {
                    lineChildCounts.add(ln);

                    ln=0;
                    paddingTop+=lineSpacing+currentHeight;
                    currentWidth=paddingLeft+paddingRight;
                    currentLeft=paddingLeft;
                    currentHeight=0;

                    if(childParams instanceof RelativeLayout.LayoutParams){
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)childParams;
                        l = currentLeft+params.leftMargin;
                        t = paddingTop+params.topMargin;
                        r = l+childWidth;
                        b = t+childHeight;
                    }else{
                        l = currentLeft;
                        t = paddingTop;
                        r = l+childWidth;
                        b = t+childHeight;
                    }
                }

                child.layout(l, t, r, b);
                ln++;
                // Vertical margins count toward the row height, and the cursor advances by width
                // plus margins plus spacing, so each gap lands after its child.
                if(childHeight+childMarginHeight>currentHeight) {
                    currentHeight=childHeight+childMarginHeight;
                }

                currentWidth+=childWidth+childMarginWidth;
                currentLeft+=childWidth+childMarginWidth;
            }
        }
        // Closes the last row; with no visible children the list holds a single 0.
        lineChildCounts.add(ln);
    }


    /**
     * All three generators return RelativeLayout.LayoutParams so children take the margin-aware
     * branch in both passes.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new RelativeLayout.LayoutParams(p);
    }



    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeLayout.LayoutParams(getContext(), attrs);
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(super.generateDefaultLayoutParams());
    }
}
