/*
 * Event scheduled for a train simulator when it arrives at an operational point. It carries the
 * point and the dwell time to spend there, and both are exposed through getters for the simulator
 * to act on.
 */
package cymenia.simulation.events.totrain;

import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Duration;
import cymenia.units.Time;

public class ArriveOperationalPointEvent extends AbstractTrainEvent {

	private IOperationalPoint operationalPoint;
	/**
	 * Kept as given; no check here that the duration is non-negative.
	 */
	private Duration dwellTime;
	
	public static ArriveOperationalPointEvent create(Time scheduleTime, IOperationalPoint operationalPoint, Duration dwellTime, AbstractTrainSimulator listener) {
		return new ArriveOperationalPointEvent(scheduleTime, operationalPoint, dwellTime, listener);
	}
	
	protected ArriveOperationalPointEvent(Time scheduleTime, IOperationalPoint operationalPoint, Duration dwellTime, AbstractTrainSimulator listener) {
		super(scheduleTime, listener);
		this.operationalPoint = operationalPoint;
		this.dwellTime = dwellTime;
	}

	public IOperationalPoint getOperationalPoint() {
		return operationalPoint;
	}

	public Duration getDwellTime() {
		return dwellTime;
	}
	
	@Override
	public String toString() {
		// Unlike a plain append, operationalPoint.toString() and dwellTime.toString() are called
		// directly, so a null point or dwell time makes this method throw NullPointerException.
		StringBuffer sb = new StringBuffer("[ArriveOperationalPointEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getListener().getTrain().toString());
		sb.append(" Operational Point: ");
		sb.append(this.operationalPoint.toString());
		sb.append(" Dewell Time: ");
		sb.append(this.dwellTime.toString());
		return sb.toString();
	}

}
