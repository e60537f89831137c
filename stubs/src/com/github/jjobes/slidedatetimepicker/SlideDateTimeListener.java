// Replacement for the SlideDateTimePicker library's
// com.github.jjobes.slidedatetimepicker.SlideDateTimeListener (library not served).
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
