/*
 * A dialog that edits one ARGB colour through four 0–255 sliders and a hex field, kept in step
 * with a preview and the color field. Slider moves and valid hex edits both go through setColor.
 * setColor sets every slider and, unless the edit came from the field, rewrites the hex text. The
 * updating flag stops these programmatic changes from re-entering the listeners. Only the confirm
 * button passes the colour on, and it then dismisses the dialog. The alpha slider and the hex
 * field both start hidden.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view.colorpick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lanberix.mirrorpaint.mirrorapplication.R;

/**
 * Colour picker: red, green, blue and (when shown) alpha sliders, an optional hex field, a preview
 * and a confirm button that hands the colour to the listener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener listener;
    private final SeekBar alphaBar, redBar, greenBar, blueBar;
    private final EditText hexText;
    private final View preview;
    private boolean alphaVisible = false;
    /**
     * True while setColor writes the sliders and the text, so onProgressChanged and the text
     * watcher ignore the changes it causes.
     */
    private boolean updating = false;
    private int color;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context, R.style.theme_dialog_alert);
        setContentView(R.layout.dialog_color_picker);
        preview = findViewById(R.id.color_preview);
        alphaBar = (SeekBar) findViewById(R.id.color_alpha);
        redBar = (SeekBar) findViewById(R.id.color_red);
        greenBar = (SeekBar) findViewById(R.id.color_green);
        blueBar = (SeekBar) findViewById(R.id.color_blue);
        hexText = (EditText) findViewById(R.id.color_hex);
        for (SeekBar bar : new SeekBar[]{alphaBar, redBar, greenBar, blueBar}) {
            bar.setMax(255);
            bar.setOnSeekBarChangeListener(this);
        }
        hexText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while setColor writes the field; otherwise every programmatic setText
                // would be parsed back in.
                if (!updating) {
                    onHexEdited(s.toString());
                }
            }
        });
        findViewById(R.id.color_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                dismiss();
            }
        });
        // alphaVisible is still false, so the field shows six digits. color keeps initialColor's
        // alpha until a slider or hex edit rebuilds it as opaque.
        alphaBar.setVisibility(View.GONE);
        setColor(initialColor);
        setHexValueEnabled(false);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Hidden, the alpha is opaque.
     */
    public void setAlphaSliderVisible(boolean visible) {
        alphaVisible = visible;
        alphaBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding forces full alpha, e.g. 0x80FF0000 becomes 0xFFFF0000. Showing keeps the current
        // value and rewrites the hex text with eight digits.
        setColor(visible ? color : color | 0xff000000);
    }

    public void setHexValueEnabled(boolean enabled) {
        hexText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void setColor(int newColor) {
        setColor(newColor, true);
    }

    private void setColor(int newColor, boolean showHex) {
        color = newColor;
        updating = true;
        alphaBar.setProgress(Color.alpha(newColor));
        redBar.setProgress(Color.red(newColor));
        greenBar.setProgress(Color.green(newColor));
        blueBar.setProgress(Color.blue(newColor));
        if (showHex) {
            // %08X prints all the int's bits, e.g. 0xFF336699 as FF336699. Without alpha only the
            // low 24 bits are shown, as 336699.
            hexText.setText(alphaVisible ? String.format("%08X", newColor) : String.format("%06X", newColor & 0xffffff));
        }
        updating = false;
        preview.setBackgroundColor(newColor);
    }

    /**
     * Takes RRGGBB, or AARRGGBB when the alpha slider is shown; anything else is left alone.
     */
    private void onHexEdited(String hex) {
        hex = hex.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (!hex.matches("[0-9a-fA-F]{6}") && !(alphaVisible && hex.matches("[0-9a-fA-F]{8}"))) {
            return;
        }
        // Parsed as a long because eight digits such as FF336699 exceed int range. The cast keeps
        // the bits, giving the negative int for that colour.
        int value = (int) Long.parseLong(hex, 16);
        // Six digits are made opaque. showHex false keeps the field from being rewritten while the
        // user types in it.
        setColor(hex.length() == 6 ? value | 0xff000000 : value, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!updating) {
            // Rebuilds the colour from all four bars. With alpha hidden, the alpha bar is ignored
            // and 255 is used.
            setColor(Color.argb(alphaVisible ? alphaBar.getProgress() : 255, redBar.getProgress(),
                    greenBar.getProgress(), blueBar.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
