package com.mx.syremex.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * The 10-inch tablet's grid: a long press on any cell but the last (DragItemLongClickListener)
 * floats a snapshot of the cell where it lies and shows the action popup above it.
 */
public class DragGridViewTablet10 extends GridView {
    Draggable draggable;
    Selectable selectable;
    int pressedPosition = -1;
    PopupWindow popupWindow;
    private View dragView;
    private final WindowManager windowManager;

    public DragGridViewTablet10(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        popupWindow = new PopupWindow(context);
        setOnItemLongClickListener(new DragItemLongClickListener(this));
    }

    // Takes away the snapshot and the popup of the last press.
    static void clearState(DragGridViewTablet10 grid) {
        if (grid.dragView != null) {
            grid.windowManager.removeView(grid.dragView);
            grid.dragView = null;
        }
        grid.popupWindow.dismiss();
        grid.pressedPosition = -1;
    }

    // Floats the snapshot at (x, y) of the window, over the cell it was taken from.
    static void beginDrag(DragGridViewTablet10 grid, Bitmap bitmap, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        params.alpha = 0.8F;
        params.flags = 408;
        params.format = -3;
        ImageView image = new ImageView(grid.getContext());
        image.setImageBitmap(bitmap);
        grid.dragView = image;
        grid.windowManager.addView(image, params);
    }
}
