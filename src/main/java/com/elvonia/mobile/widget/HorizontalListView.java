/*
 * Lays out every adapter item in one row, scrolls the row by a horizontal drag and turns a tap
 * into an item click. Adapter changes only set dataChanged and request a layout; the next
 * onMeasure or onLayout rebuilds all children through fillChildren, reusing old children as
 * convert views by index. onLayout places them left to right shifted by scrollOffset, which
 * clampOffset keeps inside the content width, and the touch handling moves that offset and
 * requests layout again.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项从左到右排开，手指左右拖动可滚动，点击某项回调 OnItemClickListener
 * （position 为该项在适配器中的下标）。项数不多，所有项一次建好。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    /**
     * Pixels the row is shifted left; kept between 0 and the content width minus the view width.
     */
    private int scrollOffset;
    /**
     * downX is where the finger went down, for the slop test; lastX is the previous event's x, for
     * the per-move scroll delta.
     */
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    /**
     * Both callbacks only mark the children stale; the rebuild waits for the next measure or
     * layout pass.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old adapter is detached so its later changes no longer relayout this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Children are dropped here so the new adapter is never handed the old adapter's views as
        // convert views; the offset restarts at the left edge.
        removeAllViewsInLayout();
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Rebuilds every child from the adapter. The child at each index is offered back as that
     * position's convert view, so with 3 old children and 5 items, positions 0 to 2 get old views
     * and 3 and 4 get null.
     */
    private void fillChildren() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout with true avoids requesting another layout while this method runs
            // inside measure or layout.
            addViewInLayout(child, -1, params, true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fillChildren();
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed child width is honoured exactly; otherwise UNSPECIFIED lets each child take
            // its natural width however narrow the list is.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // With no width limit the view is as wide as its content; under EXACTLY or AT_MOST it
        // takes the offered size, and the rest is reached by scrolling.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Data can change after the last measure; the children are then rebuilt and measured at
        // the current bounds, so each has a measured size before it is placed.
        if (dataChanged) {
            fillChildren();
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        // The content may have shrunk since the offset was set, so it is clamped again before
        // placing.
        clampOffset();
        // Example: left padding 10, offset 30 and three children 100 wide give lefts of -20, 80
        // and 180.
        int x = getPaddingLeft() - scrollOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, y, x + width, y + child.getMeasuredHeight());
            x += width;
        }
    }

    private int contentWidth() {
        int width = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void clampOffset() {
        // Example: content 500 wide (paddings included) in a view 320 wide gives max 180; an
        // offset of 250 becomes 180 and -5 becomes 0. When the content fits, max is 0.
        int max = Math.max(0, contentWidth() - getWidth());
        scrollOffset = Math.max(0, Math.min(scrollOffset, max));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 由本控件处理所有触摸：拖动滚动，轻点回调 onItemClick
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger is more than touchSlop from where it went
                // down; from then on the parent is asked not to intercept, so a scrolling parent
                // cannot take the gesture over.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // A finger moving left lowers x and raises the offset, showing later items:
                    // lastX 200 and x 180 add 20.
                    scrollOffset += (int) (lastX - event.getX());
                    clampOffset();
                    requestLayout();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a gesture that never passed the slop; a drag never clicks.
                if (!dragging) {
                    clickChildAt((int) event.getX(), (int) event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates and child bounds are both in this view's space, so the hit test applies
     * the scroll already. Children map one to one onto adapter positions, so index i is the
     * position passed on.
     */
    private void clickChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
