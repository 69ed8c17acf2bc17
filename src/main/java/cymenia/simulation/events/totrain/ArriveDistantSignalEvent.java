/*
 * Event scheduled for a train simulator when it reaches a distant signal. It carries the signal
 * and an index of the last requested route. The static factory only forwards its arguments to the
 * protected constructor, so subclasses can still extend it.
 */
package cymenia.simulation.events.totrain;

import cymenia.infrastructure.signalling.dto.IDistantSignal;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class ArriveDistantSignalEvent extends AbstractTrainEvent {
	
	public static ArriveDistantSignalEvent create(Time scheduleTime, IDistantSignal distantSignal, 
			int indexOfLastRequestedRoute, AbstractTrainSimulator source) {
		return new ArriveDistantSignalEvent(scheduleTime, distantSignal, indexOfLastRequestedRoute, source);
	}
	
	private IDistantSignal distantSignal;
	/**
	 * Stored as given with no range check; getIndexOfLastRequestedRoute returns it unchanged.
	 */
	private int indexOfLastRequestedRoute; 

	protected ArriveDistantSignalEvent(Time scheduleTime, IDistantSignal distantSignal, 
			int indexOfLastRequestedRoute, AbstractTrainSimulator listener) {
		super(scheduleTime, listener);
		this.distantSignal = distantSignal;
		this.indexOfLastRequestedRoute = indexOfLastRequestedRoute;
	}

	public int getIndexOfLastRequestedRoute() {
		return indexOfLastRequestedRoute;
	}

	@Override
	public String toString() {
		// Writes the schedule time, the listener's train, the signal and the index. A null
		// listener makes getTrain throw NullPointerException, while a null signal is printed as
		// "null".
		StringBuffer sb = new StringBuffer("[ArriveDistantSignalEvent]:");
		sb.append(this.getScheduleTime());
		sb.append(" :");
		sb.append(this.getListener().getTrain());
		sb.append(" ");
		sb.append("Distant Signal:");
		sb.append(this.distantSignal);
		sb.append(" Index Of Last Requested Route: ");
		sb.append(this.indexOfLastRequestedRoute);
		return sb.toString();
	}

}
