package com.velmeria.view;

import android.content.Context;

/**
 * A sticker over the frame: it moves, scales, turns and deletes as its OverlayView does.
 */
public class StickerView extends OverlayView<StickerView> {

    public StickerView(Context context) {
        super(context, 1 / 3f);
    }

    public void setOperationListener(OperationListener operationListener) {
        listener = operationListener;
    }

    public interface OperationListener extends Listener<StickerView> {
    }
}
