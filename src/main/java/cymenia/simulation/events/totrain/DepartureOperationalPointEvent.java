/*
 * Event scheduled for a train simulator when it leaves an operational point. The point is stored
 * only for the text form, since the class offers no getter for it.
 */
package cymenia.simulation.events.totrain;

import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class DepartureOperationalPointEvent extends AbstractTrainEvent {

	private IOperationalPoint operationalPoint;

	public static DepartureOperationalPointEvent create(Time scheduleTime, IOperationalPoint operationalPoint, AbstractTrainSimulator listener) {
		return new DepartureOperationalPointEvent(scheduleTime, operationalPoint, listener);
	}
	
	protected DepartureOperationalPointEvent(Time scheduleTime, IOperationalPoint operationalPoint, AbstractTrainSimulator listener) {
		super(scheduleTime, listener);
		this.operationalPoint = operationalPoint;
	}

	@Override
	public String toString() {
		// The point's toString is called directly, so a null point throws NullPointerException
		// here.
		StringBuffer sb = new StringBuffer("[DepartureOperationalPointEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getListener().getTrain().toString());
		sb.append(" Operational Point: ");
		sb.append(this.operationalPoint.toString());
		return sb.toString();
	}


	
}
