/*
 * Shows a bottom sheet with a picker over the given size labels and reports the chosen index and
 * label when OK is pressed. The constructor builds and configures the sheet but does not show it;
 * show() does. The context passed in must be an Activity, because ActionSheet casts it.
 */
package com.brivolix.mito.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brivolix.mito.R;
import com.brivolix.mito.views.numberpicker.NumberPicker;

public class TextSizeActionSheet {

	private NumberPicker number_size;
	private Button btn_ok;
	private Dialog dialog;
	
	private OnSheetListener mOnSheetListener;
	
	public interface OnSheetListener {
		void onSheet(int position, String content);
	}
	
	public void setOnSheetListener(OnSheetListener onSheetListener) {
		mOnSheetListener = onSheetListener;
	}

	public TextSizeActionSheet(Context context, final String[] sizes) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_text_size, null);
		number_size = (NumberPicker) view.findViewById(R.id.num_size);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		number_size.setMinValue(0);
		// Picker values are indexes into sizes, and the formatter displays sizes[value]; with
		// three labels the range is 0 to 2.
		number_size.setMaxValue(sizes.length - 1);
		number_size.setFocusable(true);
		number_size.setFocusableInTouchMode(true);
		number_size.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				return sizes[value];
			}
		});
		number_size.setValue(0);
		dialog = ActionSheet.showActionSheet(context, view);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs, and without a listener OK only closes
				// it.
				dialog.dismiss();
				if(mOnSheetListener != null) {
					String size = sizes[number_size.getValue()];
					mOnSheetListener.onSheet(number_size.getValue(), size);
				}
			}
		});
	}
	
	public void show() {
		dialog.show();
	}
}
