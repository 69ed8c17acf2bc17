/*
 * Event that moves a train simulator to a target running-dynamics state. Its schedule time is not
 * passed in; it comes from that state.
 */
package cymenia.simulation.events.totrain;

import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.simulation.train.AbstractTrainSimulator;

public class UpdateLocationEvent extends AbstractTrainEvent {

	private TrainDynamics targetDynamics;

	public static UpdateLocationEvent create(TrainDynamics targetDynamics, AbstractTrainSimulator listener) {
		return new UpdateLocationEvent(targetDynamics, listener);
	}

	private UpdateLocationEvent(TrainDynamics targetDynamics, AbstractTrainSimulator listener) {
		// The event fires at the time the target dynamics describes, so targetDynamics must not be
		// null or this line throws NullPointerException.
		super(targetDynamics.getTime(), listener);
		this.targetDynamics = targetDynamics;
	}

	public TrainDynamics getTrainDynamics() {
		return this.targetDynamics;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[UpdateLocationEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getListener().getTrain().toString());
		sb.append(" HeadPosition: ");
		// Only the head position of the target state is written, not its other values.
		sb.append(this.targetDynamics.getHeadPosition());
		return sb.toString();
	}
}
