/*
 * Builds resource requests sent by a train, each holding a list of resources and the requesting
 * train. Route requests become one PartialRouteResource per partial route, while create and
 * createRequest take a prepared resource list. toString sums up a request by the first resource's
 * start and the last resource's end.
 */
package cymenia.simulation.events.toinfrastructure;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.infrastructure.PartialRouteResource;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

/**
 * {@link ScheduledEvent} represents request for an infrastructure resource.
 * 
 */
public class RequestResourceEvent extends ScheduledEvent {
	public static RequestResourceEvent createMovingBlockRequest(Time scheduleTime, LinkPath section, AbstractTrainSimulator source) {
		// Not implemented yet
		
		return null;
	}
	
	/**
	 * Wraps one route in a list so it goes through the same flattening as a request for several
	 * routes.
	 */
	public static RequestResourceEvent createRouteRequest(Time scheduleTime, Route requestedRoute, AbstractTrainSimulator source) {
		List<Route> routes = new ArrayList<Route>(); 
		routes.add(requestedRoute);
		
		return createRouteRequest(scheduleTime, routes, source);
	}
	
	/**
	 * Flattens routes in order: routes with two and three partial routes give five resources, the
	 * first route's two coming first.
	 */
	public static RequestResourceEvent createRouteRequest(Time scheduleTime, List<Route> requestedRoutes, AbstractTrainSimulator source) {
		List<IInfrastructureResource> resources = new ArrayList<IInfrastructureResource>(); 
		for(Route requestedRoute : requestedRoutes) {
			for(PartialRoute partialRoute : requestedRoute.getPartialRoutes()) {
				resources.add(PartialRouteResource.create(partialRoute));
			}
		}
		
		return new RequestResourceEvent(scheduleTime, resources, source);
	}

	/**
	 * Keeps the caller's list itself as the request, so later changes to that list show in the
	 * event.
	 */
	public static RequestResourceEvent create(Time scheduleTime, List<IInfrastructureResource> requestedResources, AbstractTrainSimulator source) {
		return new RequestResourceEvent(scheduleTime, requestedResources, source);
	}
	
	public static RequestResourceEvent createRequest(Time scheduleTime, List<IInfrastructureResource> requestedResources, AbstractTrainSimulator source) {
		return new RequestResourceEvent(scheduleTime, requestedResources, source);
	}

	private RequestResourceEvent(Time scheduleTime, List<IInfrastructureResource> requestedResources, AbstractTrainSimulator source) {
		super(scheduleTime);
		this.requestedResources = requestedResources;
		this.source = source;
	}
	
	public AbstractTrainSimulator getSource() {
		return source;
	}
	
	public List<IInfrastructureResource> getRequestedResources() {
		return requestedResources;
	}
	
	private List<IInfrastructureResource> requestedResources;
	private AbstractTrainSimulator source;

	/**
	 * The request list must be non-empty, since get(0) and the last index otherwise throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[RequestResourceEvent]:");
		
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getSource().getTrain().toString());
		sb.append(" Start:");
		sb.append(requestedResources.get(0).getPath().getStartPosition());
		sb.append(" End:");
		sb.append(requestedResources.get(requestedResources.size()-1).getPath().getEndPosition());
		
		return sb.toString();
	}
}
