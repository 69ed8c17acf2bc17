package cymenia.simulation.events;

import cymenia.simulation.events.totrain.AbstractTrainEvent;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * Interface for the class that manages scheduled events.
 * 
 */
public interface IEventManager {
	/**
	 * Schedules events to trains.
	 * 
	 * @param event The scheduled event object.
	 */
	public void raiseEventToTrain(AbstractTrainEvent event);
	
	
	/**
	 * Schedules a plain scheduled event for the given train, unlike the overload that takes a
	 * train event.
	 */
	public void raiseEventToTrain(ScheduledEvent event, AbstractTrainSimulator train);
	
	/**
	 * Schedules events to infrastructure.
	 * 
	 * @param event The scheduled event object.
	 */
	public void raiseEventToInfrastructure(ScheduledEvent event);
}
