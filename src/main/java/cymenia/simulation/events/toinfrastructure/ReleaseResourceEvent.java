/*
 * Carries one infrastructure resource to be released at its scheduled time, together with the
 * train that took it.
 */
package cymenia.simulation.events.toinfrastructure;

import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

/**
 * {@link ScheduledEvent} represents release of infrastructure resource 
 * taken by a train.
 *
 */
public class ReleaseResourceEvent extends ScheduledEvent {
	
	/**
	 * The only way to build the event, since the constructor is private.
	 */
	public static ReleaseResourceEvent create(Time scheduleTime, IInfrastructureResource resource, AbstractTrainSimulator source) {
		return new ReleaseResourceEvent(scheduleTime, resource, source);
	}
	
	private ReleaseResourceEvent(Time scheduleTime, IInfrastructureResource resource, AbstractTrainSimulator source) {
		super(scheduleTime);
		this.resource = resource;
		this.source = source;
	}
	
	public IInfrastructureResource getResource() {
		return resource;
	}
	
	public AbstractTrainSimulator getSource() {
		return source;
	}

	private IInfrastructureResource resource;
	private AbstractTrainSimulator source;
	
	/**
	 * Prints the time, the source train and the start and end positions of the resource's path;
	 * source, train and path must be non-null here.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[ReleaseResourceEvent]:");
		
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getSource().getTrain().toString());
		sb.append(" Start:");
		sb.append(resource.getPath().getStartPosition());
		sb.append(" End:");
		sb.append(resource.getPath().getEndPosition());

		return sb.toString();
	}
}
