/*
 * Collects the picker's options in a fluent builder and gives the builder itself to a
 * DialogFragment, which reads it when the dialog is created and when the user picks or cancels.
 * Callers chain setters, call build(), then show() on the result. The fragment keeps the builder
 * by reference, so setters called after build() but before the dialog is created still take
 * effect. A fragment the system restores on its own has no builder and dismisses itself.
 */
package com.welvalix.ggame.customview.datepicker.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import com.welvalix.ggame.customview.datepicker.DatePickerListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a date picker dialog shown in the given FragmentManager; the chosen day (or the cancel)
 * goes to the listener.
 */
public class DatePickerBuilder {
	private final FragmentManager fragmentManager;
	private DatePickerListener listener;
	/**
	 * Set when the builder is made, so an unset initial date opens on today.
	 */
	private Date initialDate = new Date();
	private Date minDate;
	private Date maxDate;
	/**
	 * When false, back and outside taps cannot dismiss the dialog, so onDateCancel is not reached
	 * that way.
	 */
	private boolean cancelable = true;

	public DatePickerBuilder(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public DatePickerBuilder setListener(DatePickerListener listener) {
		this.listener = listener;
		return this;
	}

	public DatePickerBuilder setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
		return this;
	}

	public DatePickerBuilder setMinDate(Date minDate) {
		this.minDate = minDate;
		return this;
	}

	public DatePickerBuilder setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
		return this;
	}

	public DatePickerBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public DatePickerFragment build() {
		DatePickerFragment fragment = new DatePickerFragment();
		// Stored by reference, not copied.
		fragment.builder = this;
		fragment.setCancelable(cancelable);
		return fragment;
	}

	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * Set only by build(); a fragment recreated from saved state gets none.
		 */
		private DatePickerBuilder builder;

		public void show() {
			// Shown in the builder's FragmentManager, tagged with this class's simple name.
			show(builder.fragmentManager, DatePickerFragment.class.getSimpleName());
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Recreated by the system (a turn of the screen, a restart) it has no builder, so no
			// dates and no listener: it closes instead of showing a picker.
			if (builder == null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar c = Calendar.getInstance();
			// Only the year, month and day of initialDate are used; its time of day is dropped.
			c.setTime(builder.initialDate);
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			// Each limit is applied only when set; otherwise the picker's own range stands.
			if (builder.minDate != null) {
				dialog.getDatePicker().setMinDate(builder.minDate.getTime());
			}
			if (builder.maxDate != null) {
				dialog.getDatePicker().setMaxDate(builder.maxDate.getTime());
			}
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			// clear() zeroes the time fields, so the Date passed on is the chosen day at
			// 00:00:00.000 local time. The month needs no conversion, because the picker and
			// Calendar both count it from 0.
			c.clear();
			c.set(year, month, dayOfMonth);
			builder.listener.onDateSelected(c.getTime());
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Calls super first, so the fragment's own cancel handling runs before the listener is
			// told.
			super.onCancel(dialog);
			builder.listener.onDateCancel();
		}
	}
}
