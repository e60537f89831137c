// Replacement for the SlideDateTimePicker library's
// com.github.jjobes.slidedatetimepicker.SlideDateTimePicker (library not served), built on
// Android's own pickers: show() opens a DatePickerDialog, then a TimePickerDialog, and hands the
// chosen Date (never before the min date) to the listener; cancelling either calls
// onDateTimeCancel().
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
	private final FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	private Date initialDate;
	private Date minDate;
	private boolean is24HourTime;

	private SlideDateTimePicker(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	/**
	 * Unlike the library, whose picker shows date and time as sliding tabs in a single dialog,
	 * this opens Android's DatePickerDialog and opens a separate TimePickerDialog only after a day
	 * has been set.
	 */
	public void show() {
		DateFragment f = new DateFragment();
		f.picker = this;
		f.show(fragmentManager, "SlideDateTimePicker");
	}

	/** The date step; the fragment lends the dialogs its activity. */
	public static class DateFragment extends DialogFragment {
		SlideDateTimePicker picker;
		private final Calendar cal = Calendar.getInstance();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (picker == null) {
				// recreated by the system without its picker (and listener): drop it
				setShowsDialog(false);
				getFragmentManager().beginTransaction().remove(this).commit();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (picker.initialDate != null) {
				cal.setTime(picker.initialDate);
			}
			DatePickerDialog d = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					cal.set(year, month, day);
					showTime(getActivity());
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			if (picker.minDate != null) {
				// the date step compares days only: the min day from 00:00 (a time of day there upsets the calendar view)
				Calendar min = Calendar.getInstance();
				min.setTime(picker.minDate);
				min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				min.set(Calendar.MILLISECOND, 0);
				d.getDatePicker().setMinDate(min.getTimeInMillis());
			}
			return d;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (picker != null && picker.listener != null) {
				picker.listener.onDateTimeCancel();
			}
		}

		private void showTime(Context context) {
			final SlideDateTimePicker p = picker;
			TimePickerDialog t = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					cal.set(Calendar.HOUR_OF_DAY, hour);
					cal.set(Calendar.MINUTE, minute);
					Date date = cal.getTime();
					if (p.minDate != null && date.before(p.minDate)) {
						date = p.minDate;
					}
					if (p.listener != null) {
						p.listener.onDateTimeSet(date);
					}
				}
			}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), p.is24HourTime);
			t.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (p.listener != null) {
						p.listener.onDateTimeCancel();
					}
				}
			});
			t.show();
		}
	}

	public static class Builder {
		private final SlideDateTimePicker picker;

		public Builder(FragmentManager fm) {
			picker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			picker.initialDate = initialDate;
			return this;
		}

		public Builder setMinDate(Date minDate) {
			picker.minDate = minDate;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			picker.is24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return picker;
		}
	}
}
