/*
 * Turns an array of font asset paths into a list of font samples and applies the tapped font to
 * the editor's shared text field. Each typeface is loaded once in the constructor. Binding then
 * picks an entry by position, and a tap reads the same array. The tapped index is also stored in
 * the application's Global object, where other screens can read it back.
 */
package com.bradedor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradedor.birthday_photo_frames.Global;
import com.bradedor.birthday_photo_frames.R;
import com.bradedor.birthday_photo_frames.SelectedImageActivity;

/**
 * Shows a sample in each font of font_array. A tap stores the font's position in Global and
 * sets that font on the editor's text field.
 */
public class GridFontAdapter extends RecyclerView.Adapter<GridFontAdapter.ViewHolder> {

    private final Context context;
    private final Typeface[] typefaces;

    public GridFontAdapter(String[] fonts, Context context) {
        this.context = context;
        // One slot per path, so getItemCount equals fonts.length; an empty array gives an empty
        // list.
        typefaces = new Typeface[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            // Loading here rather than in onBindViewHolder reads each asset once, not on every
            // scroll. A path that is not in the assets makes createFromAsset throw, so the adapter
            // is never built.
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fonts[i]);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_font.setTypeface(typefaces[position]);
        holder.tv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder when the tap happens, not from the value
                // captured at bind time, because a recycled holder may since have been bound to
                // another row.
                int position = holder.getAdapterPosition();
                ((Global) context.getApplicationContext()).setPosition(position);
                SelectedImageActivity.edt_addText.setTypeface(typefaces[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return typefaces.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_font;

        ViewHolder(TextView itemView) {
            super(itemView);
            tv_font = itemView;
        }
    }
}
