/*
 * Holds a span of time as a double count of milliseconds, built from
 * day/hour/minute/second/millisecond parts or from totals. The part getters split the total back
 * by subtracting each larger part in turn, and add returns a new instance without changing either
 * argument.
 */
package cymenia.units;

import java.util.Locale;

public class Duration {
	
	private double milliSeconds = 0;
	
	public Duration (double milliSec){
		this.milliSeconds = milliSec;
	}
	
	/**
	 * Parts are widened to long before multiplying, so large day counts do not overflow int; for
	 * example 1 day and 2 hours give 86,400,000 + 7,200,000 = 93,600,000 ms.
	 */
	private Duration(int day, int hour, int min, int sec, int milliSec){
		this.milliSeconds = milliSec + 
				(sec * 1000L) + 
				(min * 1000L * 60) + 
				(hour * 1000L * 3600) + 
				(day * 1000L * 3600 * 24);  
	}
	public static Duration getInstance(int day, int hour, int min, int sec, int milliSec){
		return new Duration(day, hour, min, sec, milliSec);
	}
	public static Duration fromSecond(int sec){
		return new Duration(0,0,0,sec,0);
	}
	public static Duration fromTotalMilliSecond(double milliSec){
		return new Duration(milliSec);
	}
	public static Duration fromTotalSecond(double sec){
		return new Duration(sec * 1000);
	}
	public static Duration add(Duration d1, Duration d2){
		return Duration.fromTotalMilliSecond(d1.getTotalMilliSecond() + d2.getTotalMilliSecond());
	}
	
	public int getDay(){
		// 8.64E07 is milliseconds per day, and the cast truncates, so 93,600,000 ms gives day 1.
		return (int) (this.getTotalMilliSecond() / 8.64E07);
	}
	public int getHour(){
		return (int) ((this.getTotalMilliSecond() - (getDay() * 1000L * 3600 * 24)) / 3.6E06);
	}
	public int getMinute(){
		// Each smaller getter recomputes the larger parts and subtracts them, so 93,600,000 ms
		// yields hour 2 and minute 0.
		return (int) ((this.getTotalMilliSecond() - (getDay() * 1000L * 3600 * 24) - (getHour() * 1000 * 3600)) / 60000.0);
	}
	public int getSecond(){
		return (int) ((this.getTotalMilliSecond() - (getDay() * 1000L * 3600 * 24) - (getHour() * 1000 * 3600) - (getMinute() * 1000 * 60)) / 1000);
	}
	public int getMilliSecond(){
		return (int) (this.getTotalMilliSecond() - 
				(getDay() * 1000L * 3600 * 24) - 
				(getHour() * 1000 * 3600) - 
				(getMinute() * 1000 * 60) - 
				(getSecond() * 1000));
	}
	public double getTotalMilliSecond() {
		return milliSeconds;
	}
	public double getTotalSeconds() {
		return milliSeconds / 1000;
	}
	
	public boolean isZero(){
		if(this.milliSeconds == 0){
			return true;
		} else {
			return false;
		}	
	}
	
	@Override
	public String toString() {
		return "Duration [Seconds=" + String.format(Locale.US, "%,.3f", (milliSeconds / 1000)) + "]";
	}
}
