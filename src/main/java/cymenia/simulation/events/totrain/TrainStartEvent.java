/*
 * Event that starts a train simulator at the given time. The private constructor leaves the static
 * create method as the only way to build one.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class TrainStartEvent extends AbstractTrainEvent {

	
	public static TrainStartEvent create(Time time, AbstractTrainSimulator listener) {
		return new TrainStartEvent(time, listener);
	}
	
	private TrainStartEvent(Time time, AbstractTrainSimulator listener) {
		super(time, listener);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[TrainStartEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getListener().getTrain().toString());
		return sb.toString();
	}

}
