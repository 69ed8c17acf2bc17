/*
 * Base for simulation events, holding the fixed time at which each event is due.
 */
package cymenia.simulation.events;

import cymenia.units.Time;

/**
 * Abstract class that schedules events.
 * 
 */
public abstract class ScheduledEvent {
	
	private final Time scheduleTime;
	
	protected ScheduledEvent(Time scheduleTime) {
		this.scheduleTime = scheduleTime;
	}
	
	public Time getScheduleTime() {
		return scheduleTime;
	}
}
