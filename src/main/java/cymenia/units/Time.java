/*
 * Holds a point in time as a double count of milliseconds; factories build it via Duration, and
 * add and getDifference convert between times and durations, each returning a new object.
 */
package cymenia.units;

import java.util.Locale;

/**
 * Point in simulation time, counted in milliseconds from day 0, 0:00:00
 */
public class Time implements Comparable<Time> {

	private double milliSeconds;

	public static Time getInstance(int hour, int min, int sec) {
		return getInstance(0, hour, min, sec, 0);
	}

	public static Time getInstance(int day, int hour, int min, int sec, int milliSec) {
		return new Time(Duration.getInstance(day, hour, min, sec, milliSec).getTotalMilliSecond());
	}

	/**
	 * @return the duration from the other time to this time
	 */
	public Duration getDifference(Time other) {
		// Positive when this time is later than the other.
		return Duration.fromTotalMilliSecond(milliSeconds - other.milliSeconds);
	}

	public Time add(Duration duration) {
		return new Time(milliSeconds + duration.getTotalMilliSecond());
	}

	@Override
	public int compareTo(Time o) {
		return Double.compare(milliSeconds, o.milliSeconds);
	}

	@Override
	public String toString() {
		long total = Math.round(milliSeconds);
		// Hours do not wrap at 24, so 93,900,000 ms prints as 26:05:00.000.
		return String.format(Locale.US, "%02d:%02d:%02d.%03d", total / 3600000, total / 60000 % 60, total / 1000 % 60,
				total % 1000);
	}

	private Time(double milliSeconds) {
		this.milliSeconds = milliSeconds;
	}
}
