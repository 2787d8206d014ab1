/*
 * Lays every adapter item out as a child in fixed cells, page after page side by side in one wide
 * strip, and shows a page by scrolling the strip by whole view widths. onTouchEvent reads each
 * gesture as a tap, a long press, a horizontal page swipe or, after an accepted long press, a drag
 * of one child. mCurItem (the page shown) and mDragIndex (the child carried) feed layout, drawing
 * order and hit testing. On an accepted drop only the OnRearrangeListener is told, so the new
 * order appears once the adapter reports a change and dataChanged rebuilds the children.
 */
package com.zendalor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A grid split into pages that are swiped sideways: 3 columns by default and setRowCount rows,
 * filled in adapter order page after page. Item click and long click get the absolute adapter
 * position. A long click whose listener returns true picks the item up; it follows the finger,
 * and where it is dropped OnRearrangeListener.onRearrange(oldIndex, newIndex) is called (the
 * listener reorders the data and notifies the adapter).
 */
public class DraggableGridViewPager extends AdapterView<Adapter> {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    /**
     * Only these two states are ever reported. There is no settling state, because a swipe ends
     * with a direct jump to the page.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * There is no setter, so the grid always has three columns. onMeasure, onLayout and
     * pointToIndex all divide by it.
     */
    private int mColCount = 3;
    private int mRowCount = 3;
    /**
     * This is the index of the page shown, not of an item, and setCurrentPage keeps it within 0 to
     * getPageCount()-1.
     */
    private int mCurItem;

    private Adapter mAdapter;
    /**
     * Tracks registration so that setAdapter, attach and detach never register the observer twice
     * or unregister it when it is not registered.
     */
    private boolean mObserverRegistered;
    private OnPageChangeListener mOnPageChangeListener;
    private OnRearrangeListener mOnRearrangeListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * mDownIndex is the child under the finger at ACTION_DOWN, or -1 once the gesture can no
     * longer be a tap or long press. mDragIndex is the child being carried, or -1 when there is
     * none.
     */
    private int mDownIndex = -1;
    private int mDragIndex = -1;
    private boolean mIsBeingDragged;
    /**
     * Set when the long-click listener consumed the press, so the following ACTION_UP does not
     * also fire an item click.
     */
    private boolean mLongPressHandled;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable runs a timeout after the press, so the index is checked again in case
            // children were removed while it waited.
            if (mDownIndex < 0 || mDownIndex >= getChildCount()) {
                return;
            }
            OnItemLongClickListener listener = getOnItemLongClickListener();
            View child = getChildAt(mDownIndex);
            // The listener gets the absolute adapter position, and the item is picked up only when
            // the listener returns true.
            mLongPressHandled = listener != null
                    && listener.onItemLongClick(DraggableGridViewPager.this, child, mDownIndex, mAdapter.getItemId(mDownIndex));
            if (mLongPressHandled) {
                mDragIndex = mDownIndex;
                if (getParent() != null) {
                    // Stops scrolling parents from taking the rest of the gesture while the item
                    // is carried.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
            }
        }
    };

    public DraggableGridViewPager(Context context) {
        super(context);
        init(context);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The picked-up item is drawn last, above its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setRowCount(int rowCount) {
        // A count of zero or less becomes one row, which keeps getPageSize above zero for the
        // divisions in layout and paging.
        mRowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mObserverRegistered) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObserverRegistered = false;
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mObserverRegistered = true;
        }
        // A new adapter always starts on the first page.
        mCurItem = 0;
        scrollTo(0, 0);
        dataChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Shows the page that holds the position.
     */
    @Override
    public void setSelection(int position) {
        // With 9 items per page, position 10 gives page 1. setCurrentPage then clamps the page to
        // the pages that exist.
        setCurrentPage(position / getPageSize());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow unregisters the observer, so changes made while detached were never
        // seen. Registering again and rebuilding catches up.
        if (mAdapter != null && !mObserverRegistered) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mObserverRegistered = true;
            dataChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A long press that is still pending would otherwise run on a detached view.
        removeCallbacks(mLongPressRunnable);
        if (mAdapter != null && mObserverRegistered) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObserverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    private int getPageSize() {
        return mColCount * mRowCount;
    }

    private int getPageCount() {
        int count = getChildCount();
        // Rounds up: 10 children with 9 per page give 2 pages, and no children give 0.
        return (count + getPageSize() - 1) / getPageSize();
    }

    /**
     * Builds one child per adapter item, reusing the old children as convertViews.
     */
    private void dataChanged() {
        // The old children are collected before removal so that getView can rebind position i into
        // the view that held position i before.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            // A reused view may still carry a drag offset, so its translation is cleared.
            child.setTranslationX(0);
            child.setTranslationY(0);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // Adding in layout avoids one layout request per child, and the single requestLayout
            // below covers them all.
            addViewInLayout(child, -1, params, true);
        }
        // When items were removed and the current page no longer exists, the last remaining page
        // is shown instead.
        if (mCurItem > 0 && mCurItem >= getPageCount()) {
            setCurrentPage(Math.max(0, getPageCount() - 1));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child gets the same exact cell size, which is why pointToIndex can read the size
        // from child 0. With 1080 pixels, no padding and 3 columns, each cell is 360 wide.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / mColCount);
        int cellHeight = Math.max(0, (height - getPaddingTop() - getPaddingBottom()) / mRowCount);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int pageWidth = r - l;
        int pageSize = getPageSize();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With 9 per page, child 11 is on page 1 at index 2, so it sits in column 2, row 0,
            // one page width to the right.
            int page = i / pageSize;
            int index = i % pageSize;
            int left = page * pageWidth + getPaddingLeft() + (index % mColCount) * child.getMeasuredWidth();
            int top = getPaddingTop() + (index / mColCount) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // During a swipe the scroll follows the finger. Any other layout snaps the strip back to
        // the current page.
        if (!mIsBeingDragged) {
            scrollTo(mCurItem * pageWidth, 0);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Returns the child drawn in slot i. The dragged child takes the last slot and the ones
        // after it move down one. With 5 children and child 1 dragged, the order is 0, 2, 3, 4, 1.
        if (mDragIndex < 0 || mDragIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return mDragIndex;
        }
        return i >= mDragIndex ? i + 1 : i;
    }

    /**
     * The item under a point of the view on the current page, or -1 for none. With clamp a point
     * past the last item gives the last item.
     */
    private int pointToIndex(float x, float y, boolean clamp) {
        if (getChildCount() == 0) {
            return -1;
        }
        int cellWidth = getChildAt(0).getMeasuredWidth();
        int cellHeight = getChildAt(0).getMeasuredHeight();
        if (cellWidth <= 0 || cellHeight <= 0) {
            return -1;
        }
        // The point is in view coordinates, not in the scrolled strip, so the page comes from
        // mCurItem and not from x.
        int col = (int) (x - getPaddingLeft()) / cellWidth;
        int row = (int) (y - getPaddingTop()) / cellHeight;
        // The separate x and y tests are needed because the int cast truncates toward zero.
        // Without them, a point just left of the padding would give column 0.
        if (x < getPaddingLeft() || y < getPaddingTop() || col >= mColCount || row >= mRowCount) {
            if (!clamp) {
                return -1;
            }
            col = Math.max(0, Math.min(mColCount - 1, col));
            row = Math.max(0, Math.min(mRowCount - 1, row));
        }
        int index = mCurItem * getPageSize() + row * mColCount + col;
        if (index >= getChildCount()) {
            // On a partly filled last page, a drop on an empty cell goes to the last item.
            return clamp ? getChildCount() - 1 : -1;
        }
        return index;
    }

    private void setCurrentPage(int page) {
        int old = mCurItem;
        // Clamped to the pages that exist, so with no children the page is 0.
        mCurItem = Math.max(0, Math.min(page, Math.max(0, getPageCount() - 1)));
        scrollTo(mCurItem * getWidth(), 0);
        if (mOnPageChangeListener != null) {
            // onPageScrolled is reported even when the page did not change, while onPageSelected
            // is reported only on a change.
            mOnPageChangeListener.onPageScrolled(mCurItem, 0, 0);
            if (old != mCurItem) {
                mOnPageChangeListener.onPageSelected(mCurItem);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is handled here: taps, long presses, page swipes and dragging.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mIsBeingDragged = false;
                mLongPressHandled = false;
                mDragIndex = -1;
                // Only a press on an item can become a tap or long press. A press on an empty cell
                // can still swipe pages.
                mDownIndex = pointToIndex(x, y, false);
                if (mDownIndex >= 0) {
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragIndex >= 0) {
                    View child = getChildAt(mDragIndex);
                    // The offsets are measured from the down point, so the item moves with the
                    // finger from where it was picked up.
                    child.setTranslationX(x - mDownX);
                    child.setTranslationY(y - mDownY);
                } else {
                    // Only horizontal movement past the touch slop starts a swipe, and it ends any
                    // chance of a tap or long press.
                    if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop) {
                        mIsBeingDragged = true;
                        removeCallbacks(mLongPressRunnable);
                        mDownIndex = -1;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                        }
                    }
                    if (mIsBeingDragged) {
                        int width = getWidth();
                        int maxScroll = Math.max(0, (getPageCount() - 1) * width);
                        // The strip moves opposite to the finger by the distance since the last
                        // event and stays between the first and last page.
                        int scrollX = Math.max(0, Math.min(maxScroll, getScrollX() + (int) (mLastX - x)));
                        scrollTo(scrollX, 0);
                        if (mOnPageChangeListener != null && width > 0) {
                            // With width 1080, scrollX 1620 reports page 1, offset 0.5 and 540
                            // pixels.
                            mOnPageChangeListener.onPageScrolled(scrollX / width, (scrollX % width) / (float) width, scrollX % width);
                        }
                    } else if (Math.abs(y - mDownY) > mTouchSlop) {
                        removeCallbacks(mLongPressRunnable);
                        mDownIndex = -1;
                    }
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                // A release before the timeout removes the pending long press, so it never fires.
                // A long press whose listener returned false still ends in a click here.
                removeCallbacks(mLongPressRunnable);
                if (mDragIndex >= 0) {
                    drop(pointToIndex(x, y, true));
                } else if (mIsBeingDragged) {
                    endSwipe();
                } else if (!mLongPressHandled && mDownIndex >= 0) {
                    performItemClick(getChildAt(mDownIndex), mDownIndex, mAdapter.getItemId(mDownIndex));
                }
                mDownIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                if (mDragIndex >= 0) {
                    // A cancelled drag puts the item back in its own place without any reorder.
                    drop(mDragIndex);
                } else if (mIsBeingDragged) {
                    endSwipe();
                }
                mDownIndex = -1;
                return true;
        }
        return true;
    }

    /**
     * Settles a swipe on the next or previous page when it went a quarter of the width.
     */
    private void endSwipe() {
        mIsBeingDragged = false;
        // offset is how far the strip sits from the current page. With width 1080 the threshold is
        // 270, so an offset of 300 moves on a page and an offset of -200 stays.
        int offset = getScrollX() - mCurItem * getWidth();
        int page = mCurItem;
        if (offset > getWidth() / 4) {
            page++;
        } else if (offset < -getWidth() / 4) {
            page--;
        }
        setCurrentPage(page);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    /**
     * Puts the picked-up item down at newIndex.
     */
    private void drop(int newIndex) {
        int oldIndex = mDragIndex;
        mDragIndex = -1;
        View child = getChildAt(oldIndex);
        child.setTranslationX(0);
        child.setTranslationY(0);
        // Dropping on its own cell, on no cell, or without a listener counts as no move.
        if (newIndex >= 0 && newIndex != oldIndex && mOnRearrangeListener != null) {
            mOnRearrangeListener.onRearrange(oldIndex, newIndex);
        } else {
            // Nothing moved: bind the items again so the picked-up look goes away.
            dataChanged();
        }
    }
}
