/*
 * Supplies a RecyclerView with square thumbnails, one per entry of images, each bound to a
 * drawable resource looked up by name from a prefix plus the row's position. The list's length
 * comes from images, but its pictures come only from bundled resources. FramesmallAdapter reuses
 * the holder, the fields and drawable(), and overrides binding alone. RecyclerTouchListener,
 * attached to the RecyclerView, turns taps and long presses over rows into ClickListener calls
 * with the row's adapter position.
 */
package com.velmeria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmeria.model.Image;

import java.util.ArrayList;

import module.constants.AppConstants;

/**
 * The stickers list: row n shows drawable "stickers" + n.
 */
public class GalleryStickerAdapter extends RecyclerView.Adapter<GalleryStickerAdapter.MyViewHolder> {

    /**
     * Package-private so FramesmallAdapter can load thumbnails and read rows through them.
     */
    final Context mContext;
    final ArrayList<Image> images;

    public GalleryStickerAdapter(Context context, ArrayList<Image> images) {
        mContext = context;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 72 dp turned into pixels: with density 2 the cell is 144 px square, with 12 px of
        // padding on each side.
        int size = (int) (72 * mContext.getResources().getDisplayMetrics().density);
        ImageView thumbnail = new ImageView(mContext);
        thumbnail.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        thumbnail.setPadding(size / 12, size / 12, size / 12, size / 12);
        return new MyViewHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.thumbnail.setImageResource(drawable(AppConstants.OFFLINE_STICKERS + position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * getIdentifier yields 0 when no drawable has that name, so a list longer than the bundled
     * drawables binds resource id 0 to its extra rows.
     */
    int drawable(String name) {
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        MyViewHolder(ImageView thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a row into onClick and a long press into onLongClick, with that row's
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the finger lifting
                    // after a tap, which is when onClick fires.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees events that land over a child. The position passed on may be
            // RecyclerView.NO_POSITION while the adapter is changing.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // false leaves scrolling to the RecyclerView, which therefore never calls onTouchEvent
            // below.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
