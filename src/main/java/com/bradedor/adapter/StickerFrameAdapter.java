/*
 * Shows one image per drawable resource id, each in an inflated item_sticker_frame ImageView. It
 * sets no click handling, so reacting to a choice is left to whatever listens on the RecyclerView.
 */
package com.bradedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradedor.birthday_photo_frames.R;

import java.util.List;

public class StickerFrameAdapter extends RecyclerView.Adapter<StickerFrameAdapter.ViewHolder> {

    private final Context context;
    private final List<Integer> drawables;

    public StickerFrameAdapter(Context context, List<Integer> drawables) {
        this.context = context;
        // Keeps the caller's list itself, so the count and images follow that list; later changes
        // show only after the usual notify call.
        this.drawables = drawables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be an ImageView, or this cast throws.
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_sticker_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.iv_item.setImageResource(drawables.get(position));
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_item;

        ViewHolder(ImageView itemView) {
            super(itemView);
            iv_item = itemView;
        }
    }
}
