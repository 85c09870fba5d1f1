/*
 * Builds its whole view in code: a vertical layout with a preview strip, three seek bars for red,
 * green and blue, then the confirm and default buttons, in that child order, which
 * TunnelSettingsTest relies on. Moving any bar repaints the preview from all three bars. A click
 * on either button reports a colour under the key given to the constructor, so one listener can
 * serve several pickers, and then dismisses the dialog.
 */
package com.telbeno.tunnelfree;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks an RGB colour with one seek bar a channel and shows it above them. The confirm button
 * hands the picked colour to the listener, the default button the default colour; both close.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(String key, int color);
	}

	private final OnColorChangedListener listener;
	private final String key;
	private final View preview;
	private final SeekBar[] channels = new SeekBar[3];

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int initialColor, int defaultColor) {
		super(context);
		this.listener = listener;
		this.key = key;
		setTitle(R.string.settings_bg_color_dialog);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		// The height is in pixels; a View with no content would otherwise measure zero high.
		preview.setMinimumHeight(96);
		layout.addView(preview);

		int[] start = { Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			// Progress is set before the listener is attached, so no callback reads channels that
			// are still null; the preview is painted once after the loop instead.
			channels[i].setProgress(start[i]);
			channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// fromUser is ignored, so a setProgress call from code repaints the preview
					// just as a drag does.
					preview.setBackgroundColor(getColor());
				}

				@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
				@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
			});
			layout.addView(channels[i]);
		}
		preview.setBackgroundColor(getColor());

		layout.addView(createButton(context, R.string.settings_bg_color_confirm, null));
		layout.addView(createButton(context, R.string.settings_default_color_confirm, defaultColor));
		setContentView(layout);
	}

	private int getColor() {
		return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
	}

	/**
	 * @param color the colour the button hands on, or null for the picked one
	 */
	private Button createButton(Context context, int text, final Integer color) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked colour is read at click time, so it reflects the bars as they stand
				// then.
				listener.colorChanged(key, null == color ? getColor() : color);
				dismiss();
			}
		});
		return button;
	}
}
