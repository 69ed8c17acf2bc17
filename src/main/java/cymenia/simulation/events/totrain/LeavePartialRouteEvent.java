/*
 * Event scheduled for a train simulator when it leaves a partial route. It lets the caller obtain
 * that route as an infrastructure resource to release.
 */
package cymenia.simulation.events.totrain;

import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.infrastructure.PartialRouteResource;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class LeavePartialRouteEvent extends AbstractTrainEvent {

	private PartialRoute partialRoute;

	public static LeavePartialRouteEvent create(Time scheduleTime, PartialRoute partialRoute, AbstractTrainSimulator listener) {
		return new LeavePartialRouteEvent(scheduleTime, partialRoute, listener);
	}
	
	protected LeavePartialRouteEvent(Time scheduleTime, PartialRoute partialRoute, AbstractTrainSimulator listener) {
		super(scheduleTime, listener);
		this.partialRoute = partialRoute;
	}

	/**
	 * Wraps the stored partial route through PartialRouteResource.create on each call rather than
	 * holding a resource object in the event.
	 */
	public IInfrastructureResource getReleasingResource() {
		return PartialRouteResource.create(partialRoute);
	}
	
	@Override
	public String toString() {
		// A null partial route throws NullPointerException here, because its toString is called
		// directly.
		StringBuffer sb = new StringBuffer("[LeavePartialRouteEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getListener().getTrain().toString());
		sb.append(" Released Partial Route: ");
		sb.append(this.partialRoute.toString());
		return sb.toString();
	}

}
