/*
 * Groups scheduled events by their schedule time in a sorted map, so the earliest time comes first
 * and all events at one time are taken together, in the order they were added.
 */
package cymenia.simulation.events;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import cymenia.units.Time;

public class EventQueue {
	public void addEvent(ScheduledEvent event) {
		
		List<ScheduledEvent> events = eventMap.get(event.getScheduleTime());
		
		if(events == null) {
			events = new ArrayList<ScheduledEvent>();
			eventMap.put(event.getScheduleTime(), events);
		}
		
		events.add(event);
	}

	public Time getNextEventTime() {
		if(eventMap.size() == 0) {
			return null;
		}
		return eventMap.firstKey();
	}
	
	/**
	 * The time must match a key exactly; its whole list is removed, and null is returned if none
	 * is stored.
	 */
	public List<ScheduledEvent> pollEventsByTime(Time time) {
		List<ScheduledEvent> events = eventMap.get(time);
		
		if(events != null) {
			eventMap.remove(time);
		}
		
		return events;
	}
	
	public void clearAllEvents() {
		eventMap.clear();
	}

	private TreeMap<Time, List<ScheduledEvent>> eventMap = new TreeMap<Time, List<ScheduledEvent>>();
}
