/*
 * Lays out RecyclerView items as a horizontal cover flow. Every item gets the size of position 0,
 * and frames are computed once per layout in content coordinates, spaced by itemWidth *
 * intervalRatio. A single integer offset then shifts the frames onto the screen. onLayoutChildren
 * builds the frames and stores the recycler and state. Scrolling, scrollToPosition and the snap
 * animation then change offset and call layoutItems, which recycles views that leave the viewport
 * and attaches views that enter it. Each placed view may be scaled, faded or tinted by its
 * distance from the centre, depending on the constructor flags.
 */
package com.braderio.t9ikandian.component.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CoverFlowLayoutManger extends RecyclerView.LayoutManager {

    /**
     * Passed to layoutItems so that entering views are added at child index 0, which is drawn
     * beneath the others.
     */
    private static int DIRECTION_PREV = 1;

    private OnPageChangedListener pageChangedListener;

    /**
     * Horizontal scroll in pixels, measured from the first item's frame; scrolling keeps it within
     * 0..getMaxScrollOffset().
     */
    private int offset = 0;

    private int itemWidth = 0;

    private int itemHeight = 0;

    /**
     * Gap between the left edges of neighbouring items, as a fraction of itemWidth; below 1 items
     * overlap, above 1 they leave space between them.
     */
    private float intervalRatio = 0.5f;

    /**
     * Left and top of position 0's frame, chosen so that one item sits centred in the padded area;
     * calculateScale and calculateAlpha measure distance from startOffset.
     */
    private int startOffset = 0;
    private int topOffset = 0;

    private static int DIRECTION_NEXT = 2;

    private ValueAnimator animator;

    /**
     * Frame of each position in content coordinates, before offset is subtracted.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();
    /**
     * Whether each position currently has an attached, laid-out view; layoutItems reads it so that
     * no view is added twice.
     */
    private SparseBooleanArray visibleFlags = new SparseBooleanArray();

    /**
     * Null until the first onLayoutChildren and again after onAdapterChanged; other methods use
     * the null check to tell whether a layout has happened.
     */
    private RecyclerView.Recycler recycler;
    private RecyclerView.State state;

    private int selectedPosition = 0;

    /**
     * Last position sent to the listener, so notifyPageChanged fires only when the page really
     * changes.
     */
    private int lastSelectedPosition = 0;

    private boolean isFlat = false;
    private boolean colorFilterEnabled = false;
    private boolean alphaEnabled = false;

    public CoverFlowLayoutManger(boolean isFlat, boolean colorFilterEnabled, boolean alphaEnabled, float ratio) {
        this.isFlat = isFlat;
        this.colorFilterEnabled = colorFilterEnabled;
        this.alphaEnabled = alphaEnabled;
        this.intervalRatio = ratio;
        // A negative ratio picks the default for the mode. In flat mode 1.1 leaves a tenth of an
        // item width between items; otherwise 0.5 overlaps items by half. The Builder passes -1
        // when no ratio was set.
        if (ratio >= 0) {
            this.intervalRatio = ratio;
        } else {
            if (this.isFlat) {
                this.intervalRatio = 1.1f;
            } else {
                this.intervalRatio = 0.5f;
            }
        }
    }

    // Default layout params: wrap content in both directions
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    // Measures the first item and computes the frame of every item in a horizontal row
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With getItemCount() at zero or less, or when state.isPreLayout() is true, the offset resets and no frames are
        // computed.
        if (getItemCount() <= 0) {
            offset = 0;
            return;
        }

        if (state.isPreLayout()) {
            offset = 0;
            return;
        }

        itemRects.clear();
        visibleFlags.clear();

        // Only position 0 is measured, and every frame reuses its size.
        View scrap = recycler.getViewForPosition(0);

        addView(scrap);
        measureChildWithMargins(scrap, 0, 0);

        itemWidth = getDecoratedMeasuredWidth(scrap);
        itemHeight = getDecoratedMeasuredHeight(scrap);

        // Example: an available width of 1000 and itemWidth 200 give startOffset 400; with ratio
        // 0.5 the interval is 100, so item i spans 400+100i to 600+100i.
        startOffset = Math.round((getAvailableWidth() - itemWidth) * 1.0f / 2.0f);
        topOffset = Math.round((getAvailableHeight() - itemHeight) * 1.0f / 2.0f);

        float childLeftScreenOffset = startOffset;

        for (int i = 0; i < getItemCount(); i++) {
            Rect rect = itemRects.get(i);
            if (rect == null) {
                rect = new Rect();
            }

            rect.set(Math.round(childLeftScreenOffset), topOffset, Math.round(childLeftScreenOffset + itemWidth), topOffset + itemHeight);
            itemRects.put(i, rect);

            visibleFlags.put(i, false);

            childLeftScreenOffset += getItemInterval();
        }

        // Sends the measuring view and any attached views to scrap, so layoutItems can take them
        // back from the recycler.
        detachAndScrapAttachedViews(recycler);

        // Before the first layout, a position requested through scrollToPosition() or smooth scrolling is only
        // stored; it is applied here as the starting offset.
        if (this.recycler == null || this.state == null) {
            if (this.selectedPosition != 0) {
                this.offset = getOffsetForPosition(this.selectedPosition);
                notifyPageChanged();
            }
        }
        layoutItems(recycler, state, DIRECTION_NEXT);

        // Storing these marks the first layout as done; scrollToPosition(), smooth scrolling and the snap
        // animation lay out through them.
        this.recycler = recycler;
        this.state = state;
    }

    // Horizontal scroll, clamped to the range of items
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A running snap animation writes offset on every frame, so it is stopped before the
        // user's scroll changes offset.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        int realDx = dx;

        // Example: 5 items at interval 100 give a maximum of 400, so at offset 380 a dx of 50
        // becomes 20. Returning less than dx tells RecyclerView that the edge was reached.
        if (offset + dx < 0) {
            realDx = -offset;
        } else if (offset + dx > getMaxScrollOffset()) {
            realDx = (int) (getMaxScrollOffset() - offset);
        }

        offset += realDx;

        layoutItems(recycler, state, dx > 0 ? DIRECTION_NEXT : DIRECTION_PREV);

        return realDx;
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state, int direction) {
        if (state.isPreLayout()) {
            return;
        }

        // The viewport in content coordinates, so frames can be tested against it without being
        // shifted.
        Rect visibleRect = new Rect(offset, 0, offset + getAvailableWidth(), getAvailableHeight());

        // Walking the children from the end keeps the indices valid while views are removed.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View scrap = getChildAt(i);
            int position = getPosition(scrap);

            if (!Rect.intersects(visibleRect, itemRects.get(position))) {
                removeAndRecycleView(scrap, recycler);
                visibleFlags.put(position, false);
            } else {
                layoutItem(scrap, itemRects.get(position));
                visibleFlags.put(position, true);
            }
        }

        // This second pass attaches views for positions that entered the viewport but had no view
        // in the first pass.
        for (int i = 0; i < getItemCount(); i++) {

            if (Rect.intersects(visibleRect, itemRects.get(i))) {
                if (!visibleFlags.get(i)) {
                    View scrap = recycler.getViewForPosition(i);
                    measureChildWithMargins(scrap, 0, 0);

                    // Child order is drawing order: index 0 is drawn first and so lies behind.
                    // Scrolling back, or flat mode, puts new views behind; scrolling forward puts
                    // them on top.
                    if (direction == DIRECTION_PREV || isFlat) {
                        addView(scrap, 0);
                    } else {
                        addView(scrap);
                    }

                    layoutItem(scrap, itemRects.get(i));
                    visibleFlags.put(i, true);
                }
            }
        }


    }

    private void layoutItem(View child, Rect frame) {
        // Shifts the frame left by offset into screen coordinates; the same shifted left edge
        // drives scale, alpha and tint.
        layoutDecorated(child, frame.left - offset, frame.top, frame.right - offset, frame.bottom);

        if (!isFlat) {
            child.setScaleX(calculateScale(frame.left - offset));
            child.setScaleY(calculateScale(frame.left - offset));
        }
        if (alphaEnabled) {
            child.setAlpha(calculateAlpha(frame.left - offset));
        }
        if (colorFilterEnabled) {
            applyColorFilter(child, frame);
        }
    }

    private void applyColorFilter(View child, Rect frame) {
        float colorRatio = calculateColorRatio(frame.left - offset);

        // Example: colorRatio 0.5 halves each colour channel, adds 60 to each, and adds 125 to
        // alpha; at 1 the matrix is the identity.
        ColorMatrix cm = new ColorMatrix(new float[]{
                colorRatio, 0, 0, 0, 120f * (1 - colorRatio),
                0, colorRatio, 0, 0, 120f * (1 - colorRatio),
                0, 0, colorRatio, 0, 120f * (1 - colorRatio),
                0, 0, 0, 1, 250f * (1 - colorRatio)
        });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

        // At ratio 1 the filter would change nothing, so the hardware layer is dropped again.
        if (colorRatio >= 1) {
            child.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }


    // Snaps to the nearest item once scrolling has stopped
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                snapToNearestItem();
                break;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions outside 0..getItemCount()-1 are ignored.
        if (position < 0 || position > getItemCount() - 1) {
            return;
        }

        this.offset = getOffsetForPosition(position);
        if (recycler == null || state == null) {
            this.selectedPosition = position;
        } else {
            layoutItems(recycler, state, (position > selectedPosition) ? DIRECTION_NEXT : DIRECTION_PREV);
            // Before this call, the direction compares the target with the previous page so that
            // entering views stack on the matching side.
            notifyPageChanged();
        }

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int offsetTo = getOffsetForPosition(position);
        if (recycler == null || this.state == null) {
            this.selectedPosition = position;
        } else {
            // Animates from the current offset using the recycler and state stored by the last
            // layout, which is why it needs a layout to have happened first.
            animateScrollTo(offset, offsetTo);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }


    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Clearing recycler and state makes the next onLayoutChildren act as a first layout,
        // rebuilding frames and flags for the new adapter.
        removeAllViews();

        recycler = null;
        state = null;
        offset = 0;
        selectedPosition = 0;
        lastSelectedPosition = 0;
        visibleFlags.clear();
        itemRects.clear();
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    private float getMaxScrollOffset() {
        // Offset at which the last item sits at startOffset; for example, 5 items at interval 100
        // give 400.
        return (getItemCount() - 1) * getItemInterval();
    }

    private float calculateScale(int x) {
        // Scale falls linearly with distance from the centred slot and is clamped to 0..1.
        // Example: startOffset 300, itemWidth 200 and ratio 0.5 give scanWidth 700, so an item at
        // x 650 is 350 away and gets scale 0.5.
        float deltaX = Math.abs(x - startOffset);

        float scanWidth = Math.abs(startOffset + itemWidth / (intervalRatio));

        float diffScale = deltaX * 1.0f / scanWidth;

        float scale = 1 - diffScale;

        scale = scale < 0 ? 0 : scale;

        scale = scale > 1 ? 1 : scale;

        return scale;
    }

    private float calculateColorRatio(int x) {
        // Ratio falls from 1 at the centre of the padded area toward 0 at half the width away, is
        // floored at 0.1, then raised to the power 0.8. Example: width 800, itemWidth 200 and x
        // 500 put the item's centre at 600, which is 200 from 400; that gives 0.5, and about 0.57
        // after the power.
        int center = getAvailableWidth() / 2;

        int xCenter = (itemWidth / 2 + x);

        int deltaX = Math.abs(xCenter - center);

        float ratio = 1 - deltaX * 1.0f / (getAvailableWidth() / 2);

        if (ratio < 0.1) {
            ratio = 0.1f;
        }

        ratio = ratio > 1 ? 1 : ratio;

        ratio = (float) Math.pow(ratio, 0.8);

        return ratio;
    }

    private float calculateAlpha(int x) {
        float deltaX = Math.abs(x - startOffset);

        float scanWidth = Math.abs(startOffset + itemWidth / (intervalRatio));

        float diffScale = deltaX * 1.0f / scanWidth;

        float alpha = 1 - diffScale;

        // Same falloff as calculateScale, but no placed item drops below 0.3 alpha.
        alpha = alpha < 0.3f ? 0.3f : alpha;

        alpha = alpha > 1 ? 1 : alpha;

        return alpha;
    }


    private int getOffsetForPosition(int position) {
        return Math.round(getItemInterval() * position);
    }

    private void snapToNearestItem() {
        // Truncates to the item at or left of offset, then moves one further when more than half
        // an interval past it. Example: interval 100 and offset 260 give 2; the remainder 60
        // exceeds 50, so the target is 300 and position 3.
        int nearestPosition = (int) (offset * 1.0f / getItemInterval());
        if ((offset % getItemInterval()) > 0.5 * getItemInterval()) {
            nearestPosition += 1;
        }

        int scrollTo = (int) (nearestPosition * getItemInterval());
        animateScrollTo(offset, scrollTo);

        // selectedPosition is set as the snap starts, before the animation reaches the target.
        selectedPosition = Math.round(scrollTo * 1.0f / getItemInterval());
    }

    private void animateScrollTo(int start, int end) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // The direction is fixed for the whole animation and decides which side newly attached
        // views stack on.
        final int direction = (start < end) ? DIRECTION_NEXT : DIRECTION_PREV;

        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes offset and lays out again directly, without going through
                // scrollHorizontallyBy's clamping.
                offset = Math.round((Float) animation.getAnimatedValue());

                layoutItems(recycler, state, direction);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyPageChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private float getItemInterval() {
        return itemWidth * intervalRatio;
    }

    private void notifyPageChanged() {
        // Rounds offset to the nearest interval; for example, 260 at interval 100 gives 3.
        selectedPosition = Math.round(offset / getItemInterval());
        if (pageChangedListener != null && selectedPosition != lastSelectedPosition) {
            pageChangedListener.onPageChanged(selectedPosition);
        }
        lastSelectedPosition = selectedPosition;
    }

    public int getLeftHiddenCount() {
        // Counts positions from 0 that have no attached view and stops at the first one that has a
        // view. The result is 0 while visibleFlags is empty.
        int hiddenCount = 0;
        for (int i = 0; i < visibleFlags.size(); i++) {
            if (visibleFlags.get(i)) {
                break;
            }
            hiddenCount++;
        }
        return hiddenCount;
    }

    public int getNearestPosition() {
        int nearestPosition = (int) ((offset) / getItemInterval());
        // Same rounding as snapToNearestItem, but without animating or changing state; the
        // remainder is truncated to whole pixels before the comparison.
        if ((int) (offset % getItemInterval()) > 0.5f * getItemInterval()) {
            nearestPosition += 1;
        }

        return nearestPosition;
    }

    /**
     * Collects the four constructor arguments; intervalRatio stays -1 unless it is set, which
     * selects the mode's default spacing.
     */
    public static class Builder {
        boolean flat = false;
        boolean colorFilterEnabled = false;
        boolean alphaEnabled = false;
        float intervalRatio = -1f;

        public Builder setFlat(boolean flat) {
            this.flat = flat;
            return this;
        }

        public Builder setColorFilterEnabled(boolean colorFilterEnabled) {
            this.colorFilterEnabled = colorFilterEnabled;
            return this;
        }

        public Builder setAlphaEnabled(boolean alphaEnabled) {
            this.alphaEnabled = alphaEnabled;
            return this;
        }

        public Builder setIntervalRatio(float intervalRatio) {
            this.intervalRatio = intervalRatio;
            return this;
        }

        public CoverFlowLayoutManger build() {
            return new CoverFlowLayoutManger(this.flat, this.colorFilterEnabled, this.alphaEnabled, this.intervalRatio);
        }
    }


    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    /**
     * Updated by snapping, by page notifications and by requests made before the first layout.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
