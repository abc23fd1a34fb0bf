/*
 * Every touch event that lands over an item goes to a gesture detector. When the detector reports
 * a completed single tap, that event is claimed and the item is reported with its adapter
 * position. A long press is reported from the detector's own callback. Events that do not land
 * over an item never reach the detector.
 */
package com.bradedor.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView item into onItemClick with the item's adapter position, and a
 * long press into onLongItemClick. A tap is consumed, so it reaches one listener only.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        // Returning true makes the detector's onTouchEvent report the UP of a tap, which is the
        // signal to dispatch a click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The item is found again from the press point; if no item is there, no callback
                // runs. getChildAdapterPosition can give RecyclerView.NO_POSITION for an item that
                // is being removed.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
        // Each tap of a quick double tap counts.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The item is checked first, so only events that land over an item are fed to the
        // detector.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            // Returning true hands the rest of the gesture to onTouchEvent here, which ignores it,
            // so the RecyclerView does not act on this tap as well.
            return true;
        }
        return false;
    }

    /**
     * Empty, because clicks are decided in onInterceptTouchEvent.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
