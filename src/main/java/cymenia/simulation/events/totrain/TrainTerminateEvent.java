/*
 * Event that ends a train simulator's run. It extends ScheduledEvent directly rather than
 * AbstractTrainEvent, so the simulator is read through getSource instead of getListener.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class TrainTerminateEvent extends ScheduledEvent {

	
	public static TrainTerminateEvent create(Time time, AbstractTrainSimulator source) {
		return new TrainTerminateEvent(time, source);
	}
	
	/**
	 * Read by toString through getTrain, so it must not be null.
	 */
	private AbstractTrainSimulator source;
	
	private TrainTerminateEvent(Time scheduleTime, AbstractTrainSimulator source) {
		super(scheduleTime);
		this.source = source;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[TrainTerminateEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.source.getTrain().toString());
		return sb.toString();
	}
	
	public AbstractTrainSimulator getSource() {
		return this.source;
	}

}
