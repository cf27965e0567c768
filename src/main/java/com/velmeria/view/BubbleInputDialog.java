/*
 * Collects a text, a colour and a font for a bubble. onCreate builds a row of colour swatches and
 * a row of font buttons; a tap stores the pick in colour or typeface and dims the other entries.
 * show() fills the input from the bubble set beforehand, and Done passes the bubble, text and
 * picks to the callback before closing. Nothing resets the picks, so reopening the same dialog
 * starts from the last ones.
 */
package com.velmeria.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velmeria.R;

import module.constants.AppConstants;

/**
 * Asks for a bubble's text, its colour and its font, one of the fonts under assets All_Fonts/.
 * Done hands them to the CompleteCallBack with the bubble being edited, and closes.
 */
public class BubbleInputDialog extends Dialog {

    private static final int[] COLOURS = {Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.rgb(0, 140, 0), Color.rgb(255, 140, 0)};

    private EditText input;
    private LinearLayout colours;
    private LinearLayout fonts;
    private BubbleTextView bubbleTextView;
    private CompleteCallBack completeCallBack;
    /**
     * Starts as the first swatch, which onCreate shows as chosen.
     */
    private int colour = COLOURS[0];
    /**
     * Kept until a font button is tapped; until then no font button is dimmed.
     */
    private Typeface typeface = Typeface.DEFAULT;

    public BubbleInputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubble_input);
        input = findViewById(R.id.et_bubble_input);
        colours = findViewById(R.id.colours);
        fonts = findViewById(R.id.fonts);
        for (final int c : COLOURS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colour = c;
                    choose(colours, v);
                }
            });
            // Zero width with weight 1 shares the row evenly among the six swatches.
            colours.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        for (String path : AppConstants.getFontArray(getContext())) {
            final Typeface face = Typeface.createFromAsset(getContext().getAssets(), path);
            Button font = new Button(getContext());
            // The label is the file name without folder or extension, so All_Fonts/Sample.ttf
            // reads Sample; each path needs a dot after its last slash.
            font.setText(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
            font.setTypeface(face);
            font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeface = face;
                    choose(fonts, v);
                }
            });
            fonts.addView(font);
        }
        choose(colours, colours.getChildAt(0));
        choose(fonts, null);
        findViewById(R.id.tv_action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the dialog still closes and the input is dropped.
                if (completeCallBack != null) {
                    completeCallBack.onComplete(bubbleTextView, input.getText().toString(), colour, typeface);
                }
                dismiss();
            }
        });
    }

    /** Shows the chosen one of a row in full and dims the others. */
    private static void choose(LinearLayout row, View chosen) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            // A null chosen leaves every entry at full opacity.
            child.setAlpha(child == chosen || chosen == null ? 1f : 0.35f);
        }
    }

    @Override
    public void show() {
        super.show();
        // Filled after super.show(), which runs onCreate the first time and so creates input.
        // setBubbleTextView must come before show() for the bubble's text to appear, and a null
        // bubble gives an empty field.
        input.setText(bubbleTextView == null ? "" : bubbleTextView.getText());
    }

    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String text, int colour, Typeface face);
    }
}
