/*
 * Horizontal AdapterView that keeps only the visible children attached. Scrolling only changes
 * mNextX, from drags or from the Scroller during flings; each onLayout then detaches children that
 * moved off screen into mRemovedViewQueue, adds adapter views on either side to cover the width,
 * reusing queued views, and positions them from mDisplayOffset. mLeftViewIndex and mRightViewIndex
 * bracket the attached range, so a child's adapter position is mLeftViewIndex + 1 plus its child
 * index. Gesture callbacks and layout share these fields under the view's lock.
 */
package com.priroren.widget;

import java.util.LinkedList;
import java.util.Queue;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表控件：子项从左到右排列，可拖动、惯性滑动，点击子项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 当前显示的第一项左边一项的位置 */
	private int mLeftViewIndex = -1;
	/** 当前显示的最后一项右边一项的位置 */
	private int mRightViewIndex = 0;
	/**
	 * mCurrentX is the scroll offset used by the last layout and mNextX the target for the next;
	 * layout keeps both within 0..mMaxX.
	 */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Stays MAX_VALUE until the last adapter item has been added, so forward scrolling has no
	 * limit before then.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** 第一个子项相对控件左边的偏移 */
	private int mDisplayOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views detached during scrolling, passed back to getView as convertView for reuse.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private boolean mDataChanged = false;

	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// Only a flag is set here; onLayout rebuilds the children while keeping the scroll
			// offset.
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set returns the list to its first item.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		// The Scroller and gesture detector are created once; later calls only reset positions.
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
			mGesture = new GestureDetector(getContext(), mOnGesture);
		}
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Every new adapter, including null, starts at the first item with no children.
		reset();
	}

	@Override
	public View getSelectedView() {
		// 横向列表没有选中项
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 横向列表没有选中项
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时取第一项的高度
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// The view measured here goes into the recycle queue so the first fill can reuse it.
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			if (child.getLayoutParams() == null) {
				child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
			}
			// Unspecified height gives the item's natural height; a 60 px item with 8 px top and
			// bottom padding asks for 76 px, capped under AT_MOST.
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRemovedViewQueue.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Without params a child spans the list's inner height, because measureItem turns
			// MATCH_PARENT under AT_MOST into an exact height.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Position -1 appends on the right and 0 inserts on the left; true keeps the add from
		// requesting another layout while one is running.
		addViewInLayout(child, viewPos, params, true);
		measureItem(child, MeasureSpec.makeMeasureSpec(
				getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST));
	}

	/**
	 * 宽度按子项自身的宽度(未指定时不限)，高度不超过列表高度
	 */
	private void measureItem(View child, int heightSpec) {
		LayoutParams params = child.getLayoutParams();
		// Only a fixed width is honoured; MATCH_PARENT and WRAP_CONTENT widths are both measured
		// unconstrained.
		int widthSpec = params.width >= 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == LayoutParams.MATCH_PARENT
				&& MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) {
			heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec),
					MeasureSpec.EXACTLY);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变化后从原来的滚动位置重新排列
			int oldCurrentX = mCurrentX;
			// initView resets mCurrentX to 0, so with mNextX restored dx becomes minus the old
			// offset: filling starts at item 0 and everything shifts left by that amount.
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a fling runs, each layout takes the scroller's current position as its target.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamped to 0..mMaxX; reaching either edge stops a fling.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far children move in this pass: scrolling forward by 30 px puts mNextX 30
		// above mCurrentX, so dx is -30 and items shift left.
		int dx = mCurrentX - mNextX;
		// Off-screen children are queued before filling so the fill can reuse them, and
		// positioning runs last on the final set of children.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// An unfinished fling posts another layout, so the animation advances one layout at a time
		// until the scroller stops.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(final int dx) {
		int edge = 0;
		// Filling starts from the current outer edges, or from 0 when no children are attached.
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// Adds items on the right while the right edge, after the pending shift, is still inside
		// the width.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// Example: with mCurrentX 0, width 500 and five 120 px items, the edge ends at 600 and
			// mMaxX becomes 100.
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// 最后一项已排出，记下最大滚动距离
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Adds items on the left while a gap remains and earlier items exist; mDisplayOffset moves
		// left by each added width so positionItems starts at the new first child.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// A child whose right edge would be at or left of 0 after the shift is queued and removed;
		// its width moves into mDisplayOffset so the remaining children keep their place.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// Children whose left edge would be at or past the right border are removed, moving
		// mRightViewIndex back so fillListRight fetches them again.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// dx is applied once, to the first child's offset; the rest are laid out edge to edge
			// from it at the top padding.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, getPaddingTop(), left + childWidth,
						getPaddingTop() + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// 让外层的ViewPager把横向拖动交给本列表
		if (direction < 0) {
			return mCurrentX > 0;
		}
		// Before the last item has been laid out mMaxX is still MAX_VALUE, so any non-empty list
		// reports that it can scroll forward.
		return mAdapter != null && mAdapter.getCount() > 0 && mCurrentX < mMaxX;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, including ones a child already handled, so dragging
		// across clickable items still scrolls the list.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListView.this) {
			// Velocity is negated because a leftward swipe, with negative velocityX, must increase
			// x; the fling is bounded to 0..mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		// Touching the list stops a running fling where it is, since the last layout already took
		// that position.
		mScroller.forceFinished(true);
		return true;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (getParent() != null) {
				// Once a drag starts, parents such as the outer ViewPager can no longer intercept
				// this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which advances the scroll
				// offset.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// Example: with mLeftViewIndex 3, the second attached child (i = 1) is adapter
					// position 5.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
