/*
 * A ListView whose rows can be long-pressed and dragged to reorder a ToolListAdapter. ACTION_DOWN
 * stores a copy of the event. A long click on a row then starts the drag only if the touch lies
 * near the row's handle, and shows a bitmap of the row in a separate floating window. Each MOVE
 * moves the adapter's selected item under the finger, moves the floating window, and scrolls the
 * list near its edges. UP, CANCEL and any other action remove the window and clear the selection.
 * The state in dragging, downEvent and the two offsets is shared across these steps, and the
 * adapter must be a ToolListAdapter.
 */
package com.dradania.cwd.swpartner.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradania.cwd.swpartner.R;

/**
 * ButtonSettingDragListView
 *
 * <p>
 * ドラッグアンドドロップが可能な、カスタムListView.
 *</p>
 *
 */

public class ButtonSettingDragListView extends ListView implements AdapterView.OnItemLongClickListener {

    /**
     * True only between a beginDrag that returned true and the next endDrag.
     */
    private boolean dragging = false;
    private ToolListAdapter toolAdapter;
    /**
     * A private copy of the last ACTION_DOWN, which beginDrag reads for coordinates, so a down
     * event must arrive before any long click.
     */
    private MotionEvent downEvent;
    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    /**
     * The distance from the dragged row's top to the touch point, in list coordinates.
     */
    private int touchOffsetY;
    /**
     * Added to list coordinates to get screen coordinates for the floating window.
     */
    private int rawOffsetY;

    /**
     * ドラッグイベントを処理するためのコンストラクタ
     * @param context
     * @param attrs
     */
    public ButtonSettingDragListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    /**
     * ドラッグ中のビューを表示する
     *
     * @param bitmap
     *       移動用にビュー化したList項目
     * @param touchY
     *       ドラッグ開始時にタッチしたpositionY
     */
    private void showDragView(Bitmap bitmap, int touchY) {
        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP;
        dragParams.x = 0;
        // This places the window at the row's top on screen. For example, with the row top at 100,
        // a touch at 130 gives touchOffsetY 30, and with the list 200 pixels down the screen the
        // window lands at 130 - 30 + 200 = 300.
        dragParams.y = touchY - touchOffsetY + rawOffsetY;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The floating window takes neither focus nor touches, so every MOVE and UP keeps reaching
        // this list.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.windowAnimations = 0;

        ImageView v = new ImageView(getContext());
        int backGroundColor = Color.GRAY;
        v.setBackgroundColor(backGroundColor);
        v.setImageBitmap(bitmap);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, dragParams);
        dragView = v;
    }

    /**
     * 移動で使うタッチイベントを保存する
     *
     * @param ev
     *       DOWN時を想定したタッチイベント
     */
    private void saveDownEvent(MotionEvent ev) {
        // The framework reuses the event it passes in, so only a copy from obtain is valid later.
        downEvent = MotionEvent.obtain(ev);
    }

    /**
     * ドラッグを開始する。
     * @return
     *    ドラッグを開始できたかを返す。
     */
    private boolean beginDrag(int itemPosition) {

        // Cleared first, so a long click that does not start a drag leaves the list out of drag
        // mode.
        dragging = false;
        int x = (int) downEvent.getX();
        int y = (int) downEvent.getY();

        // MotionEvent.INVALID_POINTER_ID equals -1, the same value as
        // AdapterView.INVALID_POSITION, so this catches a long click that found no row.
        if (itemPosition == MotionEvent.INVALID_POINTER_ID) {
            // ドラッグ対象の項目がない場合、処理を抜ける。
            return false;
        }

        // Child indexes count only visible rows, so the first visible position is subtracted from
        // the adapter position.
        ViewGroup item = (ViewGroup) getChildAt(itemPosition - getFirstVisiblePosition());

        touchOffsetY = y - item.getTop();
        rawOffsetY = (int) (downEvent.getRawY() - y);

        // ツールボタンの並び替えつまみ部分に触れた場合にのみドラッグを開始可能にする。
        View dragHandle = item.findViewById(R.id.tool_list_relative);

        // A touch counts as on the handle within 20 pixels either side of it. For example, a
        // handle spanning x 600 to 680 accepts x from 581 to 699.
        if (dragHandle != null ) {
            // つまみをタッチしていた場合
            if (x > dragHandle.getLeft() - 20 && x < dragHandle.getRight() + 20) {
                // つまみをタッチしている項目を使ってビューを作成し、callbackを使用してDataSetを再構築する。
                toolAdapter.setSelectedPosition(itemPosition);

                // Set before the floating view exists, so the next MOVE is treated as part of the
                // drag.
                dragging = true;
                // アイテムのbitmapを取得する。
                Bitmap bitmap = Bitmap.createBitmap(
                        item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The row is drawn into an offscreen bitmap, which the floating window then shows.
                item.draw(canvas);
                showDragView(bitmap, y);

                return true;
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * 指定したポジションの子ビューを取得する。
     *
     * @param itemPosition
     *            対象となる子ビューの、ポジションを指定する。
     * @return
     *            対象のポジションのビューを返す。
     */
    private View getChildViewAt(int itemPosition) {

        return getChildAt(itemPosition - getFirstVisiblePosition());
    }

    /**
     *
     * ドラッグアンドドロップサポートで、ドラッグ中に処理する。
     * <p>
     * ドラッグ可能な項目にタッチ中のみ有効、ドラッグ中のアイテムをタッチ可能な範囲内で移動できるようにする
     *</P>
     * @param ev
     *            イベントを受け取るためのタッチイベント
     * @return
     *            移動対象に設定したList項目にタッチ中カ否かを返す。
     */
    private boolean continueDrag(MotionEvent ev) {

        if (!dragging) {
            // ドラッグ状態でない場合、処理を抜ける。
            return false;
        }

        int maxY = (int)ev.getY();
        int maxX = (int)ev.getX();
        // The adapter position under the current touch, or -1 over a divider or empty space.
        int itemPosition = pointToPosition(maxX, maxY);

        // 新しい項目上に指が移動した場合、AdapterのDataSetを更新し、移動を実現する。
        if (itemPosition != MotionEvent.INVALID_POINTER_ID) {
            // moveItem shifts the selected item to this position and updates selectedPosition, so
            // the next MOVE compares against the new place.
            toolAdapter.moveItem(itemPosition);
        }

        // ドラッグ中のビューをタッチに同期して移動させる。
        int touchOffsetTopPadding = maxY - touchOffsetY;

        // The window follows only while the finger is at least touchOffsetY below the list top,
        // which keeps the floating row from rising above the list. For example, with an offset of
        // 30, a touch at y 20 leaves the window where it is.
        if (dragView != null && touchOffsetTopPadding >= 0) {
            dragParams.alpha = 0.5f;
            dragParams.y = maxY - touchOffsetY + rawOffsetY;
            windowManager.updateViewLayout(dragView, dragParams);
        }

        // Forces getView to run again, which hides the row at selectedPosition and shows the
        // shifted order.
        invalidateViews();

        // Scrolling comes after the item move, so the next MOVE sees the scrolled rows.
        setScroll(ev);

        return true;
    }

    /**
     * <P>
     * ドラッグアンドドロップサポートの中でドラッグ終了時に処理を行う。
     * <p>
     * Viewをクリアし、状態を変更。
     */
    private boolean endDrag(MotionEvent event) {
        boolean result = false;

        if (dragging) {
            // ドラッグ状態終了に伴い、選択状態をクリアする
            toolAdapter.clearSelection();

            if (dragView != null) {
                // downEvent is released only together with the floating view.
                windowManager.removeView(dragView);

                downEvent.recycle();
                downEvent = null;
                dragView = null;
            }

            invalidateViews();

            dragging = false;
            result = true;
        }

        return result;
    }

    /**
     * ドラッグ中スクロールを合わせる
     *
     * @param event
     */
    private void setScroll(MotionEvent event) {
        // Scroll zones are fractions of the height. With a height of 900, defSize is 225 and
        // largeSize is 100. A touch at y below 100 scrolls -25, from 100 to 224 it scrolls -8,
        // from 676 to 800 it scrolls 8, and above 800 it scrolls 25. During the first 500 ms after
        // the down event, move is 0, so the centre row is reset to its own top.
        int maxY = (int) event.getY();
        int height = getHeight();

        int center = height / 2;
        int centerX = getWidth() / 2;
        int defSize = height / 4;
        int largeSize = height / 9;
        int move;

        long time = event.getEventTime() - event.getDownTime();
        if (time < 500) {
            // 500ミリ秒以内はドラッグ時のスクロールを行わない
            move = 0;
        } else if (maxY < defSize) {
            // 上にスクロール
            move = (maxY < largeSize) ? -25 : -8;
        } else if (maxY > height - defSize) {
            // 下にスクロール
            move = (maxY > height - largeSize) ? 25 : 8;
        } else {
            // ドラッグ中の項目が一定位置を超えていない場合、処理を抜ける。
            return;
        }

        // The row at the centre anchors the scroll. If the centre falls on a divider, the point
        // one divider height lower is tried instead.
        int itemPosition = pointToPosition(centerX, center);
        if (itemPosition == GridView.INVALID_POSITION) {
            itemPosition = pointToPosition(centerX, center + getDividerHeight());
        }

        View changedView = getChildViewAt(itemPosition);
        if (changedView != null) {
            // A negative move raises the offset and so scrolls the list up. For example, a top of
            // 40 with a move of -25 gives 65.
            int offset = changedView.getTop() - move;
            setSelectionFromTop(itemPosition, offset);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parentView, View childView, int position, long id) {
        return beginDrag(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        // getAction is not masked, so multi-touch pointer actions fall to the default case and end
        // the drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWNの場合の処理
                saveDownEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // MOVEの場合の処理
                result = continueDrag(ev);
                break;
            default:
                // DOWNとMOVE以外（UP、CANCEL）の場合の処理
                result = endDrag(ev);
                break;
        }

        // Unhandled events go to ListView, so normal scrolling and taps work when there is no
        // drag. During a drag, MOVE events are consumed and the list does not scroll by touch.
        return result ? result : super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter other than a ToolListAdapter fails this cast.
        toolAdapter = (ToolListAdapter) adapter;
    }
}
