package com.velmeria.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.velmeria.model.Image;

import java.util.ArrayList;

import module.constants.AppConstants;

/**
 * The frames list: rows with no small URL show the bundled drawables "halloween" + position, the
 * others load their thumbnail from small. Its ClickListener and RecyclerTouchListener are the
 * stickers list's.
 */
public class FramesmallAdapter extends GalleryStickerAdapter {

    public FramesmallAdapter(Context context, ArrayList<Image> images) {
        super(context, images);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String small = images.get(position).getSmall();
        if (TextUtils.isEmpty(small)) {
            Glide.with(mContext).clear(holder.thumbnail);
            holder.thumbnail.setImageResource(drawable(AppConstants.OFFLINE_FRAMES + position));
        } else {
            Glide.with(mContext).load(small).into(holder.thumbnail);
        }
    }
}
