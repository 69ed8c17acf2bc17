/*
 * Base for scheduled events aimed at one train simulator. It passes the schedule time up to
 * ScheduledEvent and keeps the simulator as the listener that subclasses read back.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public abstract class AbstractTrainEvent extends ScheduledEvent {

	private AbstractTrainSimulator listener;
	
	protected AbstractTrainEvent(Time scheduleTime, AbstractTrainSimulator listener) {
		super(scheduleTime);
		this.listener = listener;
	}

	public AbstractTrainSimulator getListener() {
		return listener;
	}

}
