/*
 * Gives each simulation component its own time-ordered event queue: events are scheduled into it,
 * callers can ask for the earliest pending time and poll the events due at a time, which
 * subclasses may reorder in arrangeEvents and handle in onEvent.
 */
package cymenia.simulation.events;

import java.util.List;

import cymenia.units.Time;

/**
 * The class that can handle events from the simulation engine.
 * 
 */
public abstract class EventListener {
	
	protected EventListener(IEventManager eventManager) {
		this.eventManager = eventManager;
	}
	
	public final void scheduleEvent(ScheduledEvent event) {
		eventQueue.addEvent(event);
	}
	
	public final Time getNextEventTime() {
		return eventQueue.getNextEventTime();
	}
	
	/**
	 * Returns null when not listening, leaving that time's events queued, or when nothing is
	 * scheduled at exactly that time.
	 */
	public final List<ScheduledEvent> pollEventsByTime(Time time) {
		if(isListening()) {
			List<ScheduledEvent> events = eventQueue.pollEventsByTime(time);
			if(events != null)
				return arrangeEvents(events);
		}
		
		return null;
	}
	
	protected final void clearAllEvents() {
		this.eventQueue.clearAllEvents();
	}
	
	/**
	 * Handles scheduled events.
	 * 
	 * @param event The scheduled event object.
	 */
	public abstract void onEvent(ScheduledEvent event);
	
	protected List<ScheduledEvent> arrangeEvents(List<ScheduledEvent> events) {
		return events;
	}
	
	protected abstract boolean isListening();
	
	private EventQueue eventQueue = new EventQueue();
	
	protected IEventManager eventManager;
}
