package com.velmeria.view;

import android.content.Context;

/**
 * A sticker over the frame: it moves, scales, turns and deletes as its OverlayView does.
 */
public class StickerView extends OverlayView {

    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context, 1 / 3f);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    void onDelete() {
        if (operationListener != null) {
            operationListener.onDeleteClick();
        }
    }

    @Override
    void onEditRequested() {
        if (operationListener != null) {
            operationListener.onEdit(this);
        }
    }

    @Override
    void onTouched() {
        if (operationListener != null) {
            operationListener.onTop(this);
        }
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
