/*
 * Shows a short text in a popup next to a view and hides it again four seconds later. The
 * constructor inflates the tooltip layout once and sets up a wrap-content, focusable popup that
 * can be touched outside. setTooltipText changes the text, and showToolTip places and shows the
 * popup. showToolTip also posts a delayed dismiss message to a handler that holds the tooltip only
 * weakly.
 */
package com.obrolor.invoice.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrolor.invoice.R;

import java.lang.ref.WeakReference;

public class TooltipWindow {
    private PopupWindow tipWindow;
    private View contentView;
    private MyHandler handler;
    private TextView textView;
    private static final int MSG_DISMISS_TOOLTIP = 100;

    public TooltipWindow(Context anchor) {
        // A Handler made without a looper binds to the constructing thread's looper, so this
        // object must be built on a thread that has one, such as the main thread.
        handler = new MyHandler(this);
        tipWindow = new PopupWindow(anchor);

        LayoutInflater mInflater = (LayoutInflater) anchor.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.tooltip_layout, null);

        textView = contentView.findViewById(R.id.tooltip_text);

        tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        // A ColorDrawable with no color set is transparent.
        tipWindow.setBackgroundDrawable(new ColorDrawable());
        tipWindow.setContentView(contentView);
    }

    public void showToolTip(View anchor) {
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        // Measured with unspecified specs, so the width is the content's natural width before the
        // popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int rootWidth = contentView.getMeasuredWidth();

        // center horizontally on the anchor, top at the anchor's vertical middle
        int widthToAdd = rootWidth / 2;
        // With an anchor at 100,200 that is 80 by 40 and a tooltip 60 wide, x is 140 - 30 = 110
        // and y is 240 - 20 = 220.
        int xPos = anchorRect.centerX() - widthToAdd;
        int yPos = anchorRect.bottom - anchorRect.height() / 2;

        tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

        // Message is delivered after 4 seconds
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 4000);
    }

    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    public void setTooltipText(String text) {
        textView.setText(text);
    }

    public void dismissTooltip() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }

    private static class MyHandler extends Handler {
        /**
         * Weak, so a pending dismiss message does not keep the tooltip and its views reachable;
         * once the tooltip is collected, the message is ignored.
         */
        private final WeakReference<TooltipWindow> myClassWeakReference;

        private MyHandler(TooltipWindow myClassInstance) {
            myClassWeakReference = new WeakReference<>(myClassInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            TooltipWindow myClass = myClassWeakReference.get();
            if (myClass != null) {
                if (msg.what == MSG_DISMISS_TOOLTIP) if (myClass.tipWindow != null && myClass.tipWindow.isShowing()) {
                    myClass.tipWindow.dismiss();
                }
            }
        }
    }
}
