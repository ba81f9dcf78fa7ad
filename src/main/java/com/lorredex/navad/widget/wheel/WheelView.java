package com.lorredex.navad.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel that shows the current item with one neighbour above and below. A vertical
 * drag moves one item for each row height dragged, a fling moves several, and a tap on a
 * neighbour makes it current. Every change of the current item is told to the changing listeners.
 */
public class WheelView extends LinearLayout {

    /**
     * Rows shown: the current item in the middle and one neighbour on each side.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final GestureDetector gestureDetector;
    private float scrollDistance;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollDistance = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which brings the next items in.
                scrollDistance += distanceY;
                int steps = (int) (scrollDistance / getItemHeight());
                if (steps != 0) {
                    scrollDistance -= steps * getItemHeight();
                    scrollBy(steps);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // About one item for every ten row heights per second of speed.
                scrollBy(-(int) (velocityY / (getItemHeight() * 10)));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int row = (int) (e.getY() / getItemHeight());
                scrollBy(row - VISIBLE_ITEMS / 2);
                return true;
            }
        });
        // Every tap moves the wheel: no tap is taken as the second half of a double tap.
        gestureDetector.setOnDoubleTapListener(null);
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        buildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item; a cyclic wheel wraps it round, any other ignores an index out
     * of range. The changing listeners hear of it only when the item really changes.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            currentItem = index;
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void scrollBy(int items) {
        if (items == 0 || viewAdapter == null) {
            return;
        }
        int index = currentItem + items;
        if (!isCyclic) {
            index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        }
        setCurrentItem(index);
    }

    private float getItemHeight() {
        int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        return height > 0 ? (float) height / VISIBLE_ITEMS : getResources().getDisplayMetrics().density * 40;
    }

    /**
     * Lays out the current item and its neighbours again from the adapter. Rows past the ends of
     * a wheel that is not cyclic get the adapter's empty item.
     */
    private void buildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int offset = -(VISIBLE_ITEMS / 2); offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (isCyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View view = (index >= 0 && index < count)
                    ? viewAdapter.getItem(index, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            if (view == null) {
                view = new View(getContext());
            }
            // The neighbours are faded so the current item stands out.
            view.setAlpha(offset == 0 ? 1f : 0.4f);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking the vertical drag away from the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
