/*
 * Event scheduled for a train simulator when it reaches the signal ending its current route. It
 * carries the signal's relative position and the route to take next, and both come back through
 * getters.
 */
package cymenia.simulation.events.totrain;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class ArriveEndSignalEvent extends AbstractTrainEvent {

	private Route nextRoute;
	private RelativePosition signalPosition;

	/**
	 * Argument order differs from the constructor's field assignments, but each value lands in its
	 * own field.
	 */
	public static ArriveEndSignalEvent create(Time scheduleTime, RelativePosition signalPosition, Route nextRoute, AbstractTrainSimulator listener) {
		return new ArriveEndSignalEvent(scheduleTime, signalPosition, nextRoute, listener);
	}
	
	protected ArriveEndSignalEvent(Time scheduleTime, RelativePosition signalPosition, Route nextRoute, AbstractTrainSimulator listener) {
		super(scheduleTime, listener);
		this.nextRoute = nextRoute;
		this.signalPosition = signalPosition;
	}

	public Route getNextRoute() {
		return nextRoute;
	}

	public RelativePosition getSignalPosition() {
		return signalPosition;
	}
	
	@Override
	public String toString() {
		// Only the schedule time, the train and the next route are written; the signal position is
		// left out of the text.
		StringBuffer sb = new StringBuffer("[ArriveEndSignalEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getListener().getTrain().toString());
		sb.append(" Next Route: ");
		sb.append(this.nextRoute);
		return sb.toString();
	}

}
