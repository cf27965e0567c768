package com.velmeria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A speech bubble over the frame with a text wrapped inside it: it moves, scales, turns and
 * deletes as its OverlayView does, and a tap while it is in edit asks for its text again.
 */
public class BubbleTextView extends OverlayView<BubbleTextView> {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    /**
     * @param id tells bubbles apart for the caller; nothing here reads it
     */
    public BubbleTextView(Context context, int textColour, long id) {
        super(context, 1 / 2f);
        textPaint.setColor(textColour);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOperationListener(OperationListener operationListener) {
        listener = operationListener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setfontcolor(int colour) {
        textPaint.setColor(colour);
        invalidate();
    }

    public void setfontfamily(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    @Override
    void drawOver(Canvas canvas, int width, int height) {
        // The text is wrapped to the bubble's inner part and centred in it.
        int textWidth = width * 3 / 4;
        StaticLayout layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate((width - textWidth) / 2f, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    void onTapped() {
        if (listener != null) {
            ((OperationListener) listener).onClick(this);
        }
    }

    public interface OperationListener extends Listener<BubbleTextView> {
        void onClick(BubbleTextView bubbleTextView);
    }
}
