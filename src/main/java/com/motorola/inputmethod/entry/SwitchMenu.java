/*
 * Shows a pop-up strip of three input-layout choices (handwriting, bell, qwerty) over a parent
 * view. It highlights the item under the finger while it moves and reports the layout code under
 * the finger on touch-up through a SwitchMenuSelectedCallBack. Show, update and dismiss either run
 * at once or are deferred through one Handler-based timer that holds a single pending action, and
 * each new request cancels the old one. The strip is painted into an offscreen bitmap that is
 * repainted only when marked dirty. Painting records each item's right edge, which hit-testing
 * then reads. release dismisses the popup, cancels the timer and drops the view, after which the
 * menu does nothing.
 */
package com.motorola.inputmethod.entry;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SwitchMenu extends PopupWindow implements PopupWindow.OnDismissListener{
    /**
     * Layout codes shared by the items, the constructor's initial highlight and the callback;
     * LAYOUT_UNKNOWN is reported when a touch-up lands right of every item.
     */
    public static final int LAYOUT_UNKNOWN = 0;
    public static final int LAYOUT_HANDWRITING = 1;
    public static final int LAYOUT_BELL = 2;
    public static final int LAYOUT_QWERTY = 3;

    /**
     * Shared placeholder list that SwitchView holds until its constructor builds the real item
     * list.
     */
    private static final List<Item> EMPTY_LIST = new ArrayList<Item>();
    /**
     * Extra space added to the measured view size in setWindowSize.
     */
    private Rect mPaddingRect = new Rect();
    /**
     * Scratch array for the parent's window location; only its y entry is used, to turn
     * parent-relative y positions into window coordinates.
     */
    private int[] mParentLocationInWindow = new int[2];

    /**
     * Mode used for both measure specs in setWindowSize; because the size passed is 0, EXACTLY
     * would give a 0 by 0 window, while other modes take the content size.
     */
    private int mMeasureSpecMode;

    private SwitchView mSwitchView;

    private View mParent;
    
    private SwitchMenuTimer mSwitchMenuTimer;
    private SwitchMenuSelectedCallBack mSelectedCallback;
    private int mScreenWidth;
    
    /**
     * Handler posting itself as the Runnable, so it holds exactly one action and one set of
     * arguments; a later startTimer overwrites the earlier arguments.
     */
    private class SwitchMenuTimer extends Handler implements Runnable{
        public static final int ACTION_SHOW = 1;
        public static final int ACTION_HIDE = 2;
        public static final int ACTION_UPDATE = 3;
        
        private int mAction;
        private int[] mPositionInParent = new int[2];
        private int mWidth;
        private int mHeight;

        private boolean mTimerPending = false;

        /**
         * For ACTION_HIDE the position array is not read, so null is allowed; other actions need
         * at least two entries. Callers cancel any pending run first, because posting this
         * runnable twice would run it twice with the latest arguments.
         */
        public void startTimer(long time, int action, int[] positionInParent, int width, int height) {
            mAction = action;
            if(ACTION_HIDE != action) {
                mPositionInParent[0] = positionInParent[0];
                mPositionInParent[1] = positionInParent[1];
            }
            mWidth  = width;
            mHeight = height;
            
            postDelayed(this, time);
            mTimerPending = true;
        }

        public boolean isPending() {
            return mTimerPending;
        }

        /**
         * Returns true only if a posted run was actually cancelled.
         */
        public boolean removeTimer() {
            boolean pending = false;
            if(mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                pending = true;
            }
            return pending;
        }

        public int getAction() {
            return mAction;
        }
        
        /**
         * Runs either from the handler queue or directly from delayedDismiss to flush a pending
         * show or update early.
         */
        @Override
        public void run() {
            switch(mAction) {
            case ACTION_HIDE:
                release();
                break;
            case ACTION_SHOW:
                mParent.getLocationInWindow(mParentLocationInWindow);
                // Shows only while the parent is still attached to a window; otherwise the show is
                // dropped.
                if (mParent != null && mParent.getWindowToken() != null){
                    // x is passed through and y is shifted by the parent's window y, e.g. position
                    // {10, -80} with the parent at window y 600 shows the popup at (10, 520).
                    showAtLocation(mParent, Gravity.LEFT | Gravity.TOP,
                            mPositionInParent[0], mPositionInParent[1] + mParentLocationInWindow[1]);
                }
                break;
            case ACTION_UPDATE:
                mParent.getLocationInWindow(mParentLocationInWindow);
                update(mPositionInParent[0], mPositionInParent[1] + mParentLocationInWindow[1],
                        mWidth, mHeight);
                break;
            default:
                break;
            }
            // Cleared last so isPending reports false once the action has run.
            mTimerPending = false;
        }
        
    };
    
    /**
     * Sets up a touchable popup that needs no input-method focus, has no animation and has a
     * transparent background, so the content view's own background shows. The layout argument
     * picks the item highlighted at first. The window size is not set here; setWindowSize does
     * that.
     */
    public SwitchMenu(Context context, View parent, int measureSpecMode, int layout) {
        super(context);
        WindowManager wm =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        mScreenWidth = d.getWidth();

        mParent = parent;
        mMeasureSpecMode = measureSpecMode;
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(0);
        
        setBackgroundDrawable(new ColorDrawable(0));
        
        mSwitchView = new SwitchView(context, layout);
        mSwitchView.setClickable(false);
        setContentView(mSwitchView);
        mSwitchMenuTimer = new SwitchMenuTimer();
    }
    
    public void setSelectCallback(SwitchMenuSelectedCallBack menuSelectedCallback) {
        mSelectedCallback = menuSelectedCallback;
     }

    /**
     * Dismisses first, then cancels any pending action so a later show cannot reopen the popup.
     * Nulling the view makes repeat calls harmless and turns touch forwarding, sizing and
     * invalidation into no-ops.
     */
    public void release() {
        dismiss();
        removeTimer();
        if (mSwitchView != null) {
            mSwitchView.release();
            mSwitchView = null;
        }
    }
    
    @Override
    protected void finalize() {
        try {
            release();
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending action first. If the parent has lost its window, the whole menu is
     * released rather than shown. A delay of zero or less shows the popup immediately.
     */
    public void delayedShow(long delay, int[] PositionInParent) {
        if(mSwitchMenuTimer.isPending()) {
            mSwitchMenuTimer.removeTimer();
        }

        if(mParent == null || mParent.getWindowToken() == null) {
            release();
            return;
        }
        
        if(delay <= 0) {
            mParent.getLocationInWindow(mParentLocationInWindow);
            if(mParent == null || mParent.getWindowToken() == null){
                return;
            }
            showAtLocation(mParent, Gravity.LEFT | Gravity.TOP,
                    PositionInParent[0], PositionInParent[1] + mParentLocationInWindow[1]);
        }else {
            mSwitchMenuTimer.startTimer(delay, SwitchMenuTimer.ACTION_SHOW, PositionInParent, -1, -1);
        }
    }
    
    /**
     * Requests a repaint of the view; the buffered bitmap is reused unless it was marked dirty.
     * Then it moves or resizes now or after the delay, replacing any pending action.
     */
    public void delayedUpdate(long delay, int[] pPositionInParent, int width, int height) {
        if(mSwitchView != null) {
            mSwitchView.invalidate();
        }
        
        if(mSwitchMenuTimer.isPending()) {
            mSwitchMenuTimer.removeTimer();
        }
        
        if(0 >= delay) {
            mParent.getLocationInWindow(mParentLocationInWindow);
            update(pPositionInParent[0], pPositionInParent[1] + mParentLocationInWindow[1],
                    width, height);
        }else {
            mSwitchMenuTimer.startTimer(delay, SwitchMenuTimer.ACTION_UPDATE, pPositionInParent,
                    width, height);
        }
    }
    
    /**
     * A show or update that is still pending is not lost when a nonzero delay is given: it runs
     * now, then the hide is scheduled. For example, with a show pending, delayedDismiss(300)
     * displays the popup at once and releases it 300 ms later. With a delay of zero the pending
     * action is dropped and release follows directly.
     */
    public void delayedDismiss(long delay) {
        if(mSwitchMenuTimer.isPending()) {
            mSwitchMenuTimer.removeTimer();
            
            int pendingAction = mSwitchMenuTimer.getAction();
            if(0 != delay && SwitchMenuTimer.ACTION_HIDE != pendingAction) {
                mSwitchMenuTimer.run();
            }
        }
        if(delay <= 0) {
            release();
        }else {
            mSwitchMenuTimer.startTimer(delay, SwitchMenuTimer.ACTION_HIDE, null, -1, -1);
        }
    }
    
    /**
     * Forwards the event to the strip; after release there is no view and it returns false.
     */
    public boolean onTouchEvent(MotionEvent me) {
        if(mSwitchView != null)
            return mSwitchView.onTouchEvent(me);
        return false;
    }
    
    private void removeTimer() {
        if(mSwitchMenuTimer.isPending()) {
            mSwitchMenuTimer.removeTimer();
        }
    }

    /**
     * Measures the strip with a zero-sized spec and sizes the window to the result plus
     * mPaddingRect. In a non-EXACTLY mode, the width is the view padding plus the sum of each item
     * width and one divider width. The height comes from the tallest item, scaled again in
     * onMeasure.
     */
    public void setWindowSize() {
        if (mSwitchView != null) {
            int widthMeasureSpec  = View.MeasureSpec.makeMeasureSpec(
                    0, mMeasureSpecMode);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    0, mMeasureSpecMode);
            mSwitchView.onMeasure(widthMeasureSpec,heightMeasureSpec);
        
            int newWidth        = mSwitchView.getMeasuredWidth() +
                                  mPaddingRect.left + mPaddingRect.right;
            int newHeight       = mSwitchView.getMeasuredHeight() +
                                  mPaddingRect.top + mPaddingRect.bottom;

            setWidth(newWidth);
            setHeight(newHeight);
        }
    }

    /**
     * Draws the items left to right, each followed by a divider, and maps touch x positions to
     * items.
     */
    private class SwitchView extends View {
        /**
         * Replaced by the real list in the constructor and set to null by release; the touch and
         * measuring methods check for null.
         */
        private List<Item> mItems = EMPTY_LIST;
        private Item mInvalidatedItem;
        private Rect mDirtyRect = new Rect();
        private Rect mClipRegion = new Rect(0, 0, 0, 0);
        /**
         * Set by invalidateAll and cleared after the buffer is repainted; onDraw repaints the
         * buffer only when this is set or no buffer exists yet.
         */
        private boolean mDrawPending;
        private Bitmap mBuffer;

        private Paint mPaint;
        private Drawable mDivider;
        private Drawable mItemBackground;
        private Drawable mBackground;
        private Canvas mCanvas;

        public SwitchView(Context context, int layout) {
            super(context);

            Resources res = context.getResources();

            // create paint for label rendering
            mPaint = new Paint();
            // The paint gets its text size before the items are built, because each Item measures
            // its label with it to choose its width.
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(
                res.getDimensionPixelSize(R.dimen.switch_menu_font_size));
            mPaint.setTextAlign(Paint.Align.CENTER);

            // create divider
            mDivider = res.getDrawable(R.drawable.moto_switch_divider);

            // create item background
            mItemBackground =
                res.getDrawable(R.drawable.switch_menu_background);

            // create background
            mBackground =
                res.getDrawable(R.drawable.moto_switch_icon_background);
            // Setting the background also gives the view the drawable's padding, which the
            // getPadding* calls in measuring and drawing then pick up.
            setBackgroundDrawable(mBackground);

            // creat hwr item
            Item hwr = new Item(
                res.getDrawable(R.drawable.switch_menu_icon_hwr),
                LAYOUT_HANDWRITING, true, false,
                res.getString(R.string.switch_menu_label_hwr), mPaint);

            // creat bell item
            Item bell = new Item(
                res.getDrawable(R.drawable.switch_menu_icon_bell),
                LAYOUT_BELL, false, false,
                res.getString(R.string.switch_menu_label_bell), mPaint);

            // creat qwerty item
            Item qwerty = new Item(
                res.getDrawable(R.drawable.switch_menu_icon_qwerty),
                LAYOUT_QWERTY, false, true,
                res.getString(R.string.switch_menu_label_qwerty), mPaint);

            // add items
            mItems = new ArrayList<Item>();
            mItems.add(hwr);
            mItems.add(bell);
            mItems.add(qwerty);

            // Highlights the item whose code equals layout; if none match, for example with
            // LAYOUT_UNKNOWN, nothing starts highlighted.
            initializeLayout(layout);
        }

        private void initializeLayout(int layout) {
            if (mItems != null) {
                int count = mItems.size();
                for (int i = 0; i < count; i++) {
                    Item item = mItems.get(i);
                    if (item.layoutCode == layout) {
                        item.highlighted = true;
                    } else {
                        item.highlighted = false;
                    }
                }
            }
        }

        /**
         * Marks the whole view dirty so the next onDraw repaints the entire buffer.
         */
        private void invalidateAll() {
            mDirtyRect.union(0, 0, getWidth(), getHeight());
            mDrawPending = true;
            invalidate();      
        }

        protected void invalidateItem(int layoutIndex) {

        }

        /**
         * Removes each item, then nulls the list so later touches and measuring see no items.
         */
        public void release() {
            if(mItems!= null) {
                int count = mItems.size();
                for(int i=count-1;i>=0;i--) {
                    mItems.remove(i);
                }
                mItems = null;
            }
        }

        /**
         * Copies the buffered bitmap to the screen, repainting the buffer only when it is dirty or
         * has not yet been created.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mDrawPending || mBuffer == null) {
                onBufferDraw();
            }
            canvas.drawBitmap(mBuffer, 0, 0, null);
        }

        /**
         * Creates the bitmap lazily at the view's current size on the first paint. It clips to the
         * dirty rectangle, clears it, then lays the items out left to right, recording each item's
         * right edge for hit-testing.
         */
        private void onBufferDraw() {
            if (getWidth() <= 0 || getHeight() <= 0) return;
            if (mBuffer == null) {
                mBuffer = Bitmap.createBitmap(
                    getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBuffer);
                // Marks the whole new bitmap dirty so this first pass covers every pixel.
                invalidateAll();
            }

            final Canvas canvas = mCanvas;
            // REPLACE drops the previous clip, so each pass is limited to the current dirty
            // rectangle only.
            canvas.clipRect(mDirtyRect, Region.Op.REPLACE);

            final Drawable keyBackground = mItemBackground;
            final Drawable divider = mDivider;
            final Rect clipRegion = mClipRegion;

            final int kbdPaddingLeft = getPaddingLeft();
            final int kbdPaddingTop = getPaddingTop();
            final int kbdPaddingBottom = getPaddingBottom();
            final List<Item> items = mItems;
            final Item invalidItem = mInvalidatedItem;
            final int ihei = getHeight();

            final Paint paint = mPaint;
            final boolean drawSingleItem = false;
            
            // Clears the clipped area to transparent before the items are painted over it.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            int itemCount = items.size();
            float xoffset = 0;

            for (int i = 0; i < itemCount; i++) {
                final Item item = items.get(i);
                
                // With drawSingleItem false, every item is painted on each pass.
                if (!drawSingleItem || invalidItem == item) {
                    int[] drawableState = item.getCurrentBackgroundDrawableState();
                    keyBackground.setState(drawableState);

                    Rect bgPadding = new Rect(0, 0, 0, 0);
                    keyBackground.getPadding(bgPadding);

                    keyBackground.setBounds(0, 0, item.width,ihei - kbdPaddingTop - kbdPaddingBottom);

                    // Every translate here is undone further down, because mCanvas persists
                    // between passes and must return to its origin.
                    canvas.translate(kbdPaddingLeft + xoffset, kbdPaddingTop);
                    
                    keyBackground.draw(canvas);

                    if(item.icon != null) {
                        drawableState = item.getCurrentIconDrawableState();
                        item.icon.setState(drawableState);

                        Rect dbgPadding = new Rect(0, 0, 0, 0);
                        item.icon.getPadding(dbgPadding);

                        // Centers the icon horizontally in the cell and vertically in a box 1.25
                        // times the icon height, leaving room below for the label. For example, a
                        // width of 56, an icon of 40 by 40 and a background height of 62 give dx 8
                        // and dy (62 - 50) / 2 = 6.
                        float dxDiff = (item.width - item.icon.getIntrinsicWidth());
                        float dyDiff = (keyBackground.getBounds().height() - item.icon.getIntrinsicHeight() * Item.ITEM_HEIGHT_FACTOR);
                        float dx = dxDiff / 2;
                        float dy = dyDiff / 2;

                        canvas.translate(dx, dy);

                        item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
                        item.icon.draw(canvas);

                        if(item.label != null) {
                            final int iconColor = item.highlighted ? Color.WHITE : Color.BLACK;
                            paint.setColor(iconColor);
                            // The paint is center-aligned, so the label is centered on the icon's
                            // midline, with its baseline dy below the icon's bottom edge. The text
                            // is white on a highlighted item and black otherwise.
                            canvas.drawText(item.label, (int)(item.icon.getIntrinsicWidth() / 2), item.icon.getIntrinsicHeight() + dy, paint);
                        }
                    
                        // translate back
                        canvas.translate(-dx, -dy);
                    }

                    canvas.translate(-xoffset - kbdPaddingLeft, -kbdPaddingTop);

                    // The divider sits right after the item's cell, and xoffset then advances past
                    // it, so the next item starts after the divider.
                    xoffset += item.width;
                    canvas.translate(kbdPaddingLeft + xoffset, kbdPaddingTop);
                    divider.setBounds(0, 0, divider.getIntrinsicWidth(), ihei - kbdPaddingTop - kbdPaddingBottom);
                    divider.draw(canvas);
                    canvas.translate(-xoffset - kbdPaddingLeft, -kbdPaddingTop);
                    xoffset += divider.getIntrinsicWidth();

                    // Right edge in view coordinates, including the trailing divider and the left
                    // padding. For example, a padding of 4, a width of 56 and a divider of 2 give
                    // 62.
                    item.right = (int) xoffset + kbdPaddingLeft;
                }
            }
            
            // Resets the dirty state so the next onDraw reuses the buffer.
            mInvalidatedItem = null;
            mDrawPending = false;
            mDirtyRect.setEmpty();
        }

        /**
         * Only the width mode is checked: EXACTLY takes both given sizes; otherwise the size is
         * the padding plus the content size.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            if (widthMode == MeasureSpec.EXACTLY) {
                setMeasuredDimension(widthSize, heightSize);
            } else {
                int width = getPaddingLeft() + getPaddingRight();
                int height = getPaddingTop() + getPaddingBottom();

                width += getOriginalWidth();
                // getOriginalHeight already includes the 1.25 item factor, so the factor applies
                // twice here. For example, an icon 40 high gives an item height of 50 and a
                // content height of 62 after the compound assignment truncates 62.5.
                height += (getOriginalHeight() * Item.ITEM_HEIGHT_FACTOR);
                setMeasuredDimension(width, height);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Always returns true so the view keeps receiving the rest of the gesture.
            // setSelectCallback must have been called before the first touch-up.
            switch (event.getAction()) {
            // Down and move share handling so the highlight follows the finger as it slides.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                // The layout under the lift point is reported, or LAYOUT_UNKNOWN if the finger
                // lifted past the last item.
                mSelectedCallback.onSelect(getSelectedLayout(event));
                break;
            default:
                break;
            }
            return true;
        }

        /**
         * Picks the first item, scanning left to right, whose recorded right edge is at or beyond
         * x. With right edges 62, 120 and 178, x = 90 selects the second item, while x = 200
         * selects none and clears every highlight. Until the first paint all edges are 0.
         */
        private void handleTouchDown(MotionEvent me) {
            if (mItems != null) {
                int size = mItems.size();
                int activeItem = -1;
                for (int i = 0; i < size; i++) {
                    Item item = mItems.get(i);

                    if (me.getX() <= item.right) {
                        activeItem = i;
                        break;
                    }
                }
                for (int i = 0; i < size; i++) {
                    Item item = mItems.get(i);
                    item.highlighted = (activeItem == i);
                }
                invalidateAll();
            }
        }

        /**
         * Uses the same left-to-right scan as handleTouchDown, so the reported layout matches the
         * highlighted item.
         */
        private int getSelectedLayout(MotionEvent me) {
            int selectedLayout = LAYOUT_UNKNOWN;
            if (mItems != null) {
                int size = mItems.size();
                for (int i = 0; i < size; i++) {
                    Item item = mItems.get(i);

                    if (me.getX() <= item.right) {
                        selectedLayout = item.layoutCode;
                        break;
                    }
                }
                return selectedLayout;
            }
            return selectedLayout;
        }

        /**
         * Adds one divider width per item, including the divider after the last item, matching
         * what onBufferDraw paints.
         */
        private int getOriginalWidth() {
            int w = 0;
            if (mItems != null) {
                int size = mItems.size();
                for (int i = 0; i < size; i++) {
                    Item item = mItems.get(i);
                    w += item.width + mDivider.getIntrinsicWidth();
                }
            }
            return w;
        }

        /**
         * The tallest item's height, already scaled by ITEM_HEIGHT_FACTOR.
         */
        private int getOriginalHeight() {
            int h = 0;
            if (mItems != null) {
                int size = mItems.size();
                for (int i = 0; i < size; i++) {
                    Item item = mItems.get(i);
                    if(h <= item.height) {
                        h = item.height;
                    }
                }
            }
            return h;
        }
    }

    /**
     * One cell of the strip: icon, label, measured size, layout code, highlight flags and the
     * right edge filled in by painting.
     */
    private static class Item {
        /**
         * State sets passed to Drawable.setState so state-list drawables can choose an image by
         * highlight and side; the empty set is the normal state.
         */
        private static final int[] ITEM_STATE_NORMAL = { };
         private static final int[] ITEM_STATE_HIGHLIGHTED_LEFT_SIDE =
             { R.attr.highlighted, R.attr.leftSide };
         private static final int[] ITEM_STATE_HIGHLIGHTED_RIGHT_SIDE =
             { R.attr.highlighted, R.attr.rightSide };
         private static final int[] ITEM_STATE_HIGHLIGHTED =
             { R.attr.highlighted };

         private static final float ITEM_HEIGHT_FACTOR = 1.25f;
         private static final float ITEM_WIDTH_FACTOR = 1.3f;
         private static final float ITEM_WIDTH_HWR_FACTOR = 1.4f;
         private static final float ITEM_WIDTH_FACTOR_TEXT = 1.1f;

         private Drawable icon;
         public String label;
         public int width;
         public int height;

        public int layoutCode;
        public boolean highlighted;
        public boolean isLeftSide; // left-most item
        public boolean isRightSide; // right-most item
        /**
         * Right edge in view coordinates, set during painting; it stays 0 until the first paint.
         */
        public int right;

        /**
         * The width is the icon width times 1.3, or 1.4 for handwriting; if the label is wider, it
         * becomes the label width times 1.1 instead. For example, a 40-wide icon gives 56 for
         * handwriting and 52 otherwise, while a 60-wide label raises it to 66. The height is the
         * icon height times 1.25.
         */
        Item(Drawable d, int code, boolean isLeft, boolean isRight, String l, Paint p) {
            icon = d;
            layoutCode = code;
            highlighted = false;
            isLeftSide = isLeft;
            isRightSide = isRight;

            float itemWidthFactor = ITEM_WIDTH_FACTOR;
            if(code == LAYOUT_HANDWRITING) {
                itemWidthFactor = ITEM_WIDTH_HWR_FACTOR;
            }

            int wText = (int)p.measureText(l);
            width = (int)(icon.getIntrinsicWidth() * itemWidthFactor);
            if(width < wText) {
                width = (int)(wText * ITEM_WIDTH_FACTOR_TEXT);
            }
            height = (int)(icon.getIntrinsicHeight() * ITEM_HEIGHT_FACTOR);

            label = l;
        }

        /**
         * Side-specific states apply only when highlighted; the left side is checked first.
         */
        public int[] getCurrentBackgroundDrawableState() {
            int[] states = ITEM_STATE_NORMAL;
            if (highlighted) {
                if( isLeftSide)
                    states = ITEM_STATE_HIGHLIGHTED_LEFT_SIDE;
                else
                    if (isRightSide)
                        states = ITEM_STATE_HIGHLIGHTED_RIGHT_SIDE;
                    else
                        states = ITEM_STATE_HIGHLIGHTED;
            }
            return states;
        }

        /**
         * The icon state ignores the side and depends only on the highlight.
         */
        public int[] getCurrentIconDrawableState() {
            return highlighted ? ITEM_STATE_HIGHLIGHTED : ITEM_STATE_NORMAL;
        }

    }



    /**
     * Tears the menu down on dismissal; after release the menu has no view, so it cannot be shown
     * again.
     */
    @Override
    public void onDismiss() {
        release();
    }
}
