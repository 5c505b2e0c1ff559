package com.welvalix.ggame.customview.datepicker;

import java.util.Date;

/**
 * Result of a date picker built with DatePickerBuilder.
 */
public interface DatePickerListener {
	/**
	 * The date is the picked day at local midnight.
	 */
	void onDateSelected(Date date);

	void onDateCancel();
}
