/*
 * Decides whether a train simulator may take the infrastructure resources it asks for, and records
 * which trains hold which track and junction elements. A request is granted only when the
 * requested edges are free of other trains, the Banker deadlock test passes and the paths join
 * into one link path. Otherwise the request is parked in the pending map, keyed by train, so each
 * train has at most one waiting request. A release frees elements and then retries pending
 * requests, so the allocation map, pending map and active-train set are shared by both entry
 * points.
 */
package cymenia.simulation.infrastructure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.simulation.deadlock.Banker;
import cymenia.simulation.deadlock.IDeadlockTester;
import cymenia.simulation.events.toinfrastructure.ReleaseResourceEvent;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainTerminateEvent;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

public class InfrastructureResourceManager {

	/**
	 * Compared with each train's number; only a train with this number has its steps printed to
	 * standard output.
	 */
	private String traceNumber = "-1";

	/**
	 * Returns a grant event, or null when the request must wait, in which case the event is stored
	 * as the train's pending request. The checks run in order (occupancy, deadlock, path joining),
	 * so the Banker only sees requests whose edges are free.
	 */
	public MovementAuthorityGrantedEvent processRequestEvent(RequestResourceEvent event) {
		if (event.getSource().getTrain().getNumber().equals(traceNumber)) {
			System.out.println(event);
		}

		// Any older pending request of this train is dropped first, so the new event replaces it
		// whether it is granted or parked again; remove then put also moves the train to the end
		// of the insertion order.
		pendingRequestMap.remove(event.getSource());
		if (!isAvailableForRequester(event.getRequestedResources(), event.getSource())) {
			if (event.getSource().getTrain().getNumber().equals(traceNumber)) {
				System.out.println("Not Avaialbe for request: " + event.toString());
			}
			pendingRequestMap.put(event.getSource(), event);
			return null;
		}

		// The tester is built over the current active set and allocations, so it reflects every
		// grant made before this call.
		IDeadlockTester deadlockTester = Banker.getInstance(activeTrainSet, allocationMap);
		if (deadlockTester.testDeadlock(event.getSource(), event.getRequestedResources()).isDeadlock()) {
			pendingRequestMap.put(event.getSource(), event);
			if (event.getSource().getTrain().getNumber().equals(traceNumber)) {
				System.out.println("Deadlock at requesting resource: " + event.toString());
			}
			return null;

		}

		// Grant MA
		MovementAuthority ma = grantMovementAuthority(
				event.getScheduleTime(), event.getScheduleTime(), event.getRequestedResources(), event.getSource());
		// Null means the requested paths could not be appended into one path;
		// grantMovementAuthority checks this before occupying, so nothing is allocated in that
		// case.
		if (ma == null) {
			pendingRequestMap.put(event.getSource(), event);
			return null;
		}

		// A train with status 0 joins the active set on its grant, which makes it visible to later
		// deadlock tests.
		if (event.getSource().getTrain().getStatus() == 0) {
			activeTrainSet.add(event.getSource());
		}

		if (event.getSource().getTrain().getNumber().equals(traceNumber)) {
			System.out.println("MA Granted: " + ma.toString());
		}

		return MovementAuthorityGrantedEvent.creat(ma, event.getSource());
	}

	/**
	 * Frees the released resource, then walks the now-available pending requests in pending-map
	 * order, granting as many as it can in one pass; returns the grant events, empty when none are
	 * granted.
	 */
	public List<MovementAuthorityGrantedEvent> processReleaseEvent(ReleaseResourceEvent event) {
		release(event.getSource(), event.getResource());

		List<MovementAuthorityGrantedEvent> maGrantedEvents = new ArrayList<MovementAuthorityGrantedEvent>();
		List<IInfrastructureResource> grantedResources = new ArrayList<IInfrastructureResource>();

		List<RequestResourceEvent> requestsWithAvailableResource = getRequestsWithAvailableResource(
				event.getResource());

		// Grant pending requests related to the released resource, skipping those
		// that conflict with resources already granted here or would deadlock.
		for (RequestResourceEvent requestEvent : requestsWithAvailableResource) {
			boolean isRelatedWithReleasedResource = false;
			boolean isConflictWithGrantedResources = false;
			// A request is only considered if some resource in its train's maximum required set
			// overlaps the released path; other requests stay pending even if their edges are now
			// free.
			Set<IInfrastructureResource> mrResources = requestEvent.getSource().getMaximumRequiredResources();

			for (IInfrastructureResource requestedResource : mrResources) {
				if (requestedResource.getPath().isOverlap(event.getResource().getPath())) {
					isRelatedWithReleasedResource = true;
					break;
				}
			}
			if (isRelatedWithReleasedResource) {
				// The candidate list was built before any grant in this loop, so overlaps with
				// resources granted earlier in the same pass are checked here. Example: trains A
				// and B both wait for path P; A is granted and P is recorded, then B's request
				// overlaps P, is skipped and stays pending.
				for (IInfrastructureResource requestedResource : requestEvent.getRequestedResources()) {
					for (IInfrastructureResource grantedResource : grantedResources) {
						if (requestedResource.getPath().isOverlap(grantedResource.getPath())) {
							isConflictWithGrantedResources = true;

							if (requestEvent.getSource().getTrain().getNumber().equals(traceNumber)) {
								System.out.println("Request In Ready: " + event.toString());
								System.out.println(
										"Conflick with granted resources: " + grantedResource.toString());
							}

							break;
						}
					}

					if (isConflictWithGrantedResources) {
						break;
					}
				}

				if (isConflictWithGrantedResources) {
					continue;
				}

				IDeadlockTester deadlockTester = Banker.getInstance(activeTrainSet, allocationMap);
				// Request time is kept from the original request, while the grant time is the
				// release event's time.
				if (!deadlockTester.testDeadlock(requestEvent.getSource(), requestEvent.getRequestedResources())
						.isDeadlock()) {
					// Grant MA
					MovementAuthority ma = grantMovementAuthority(requestEvent.getScheduleTime(),
							event.getScheduleTime(), requestEvent.getRequestedResources(), requestEvent.getSource());
					// If the paths cannot be joined, the request simply stays in the pending map.
					if (ma == null) {
						continue;
					}
					// Removing from the pending map here does not disturb the loop, which walks a
					// separate list.
					pendingRequestMap.remove(requestEvent.getSource());
					if (requestEvent.getSource().getTrain().getStatus() == 0) {
						activeTrainSet.add(requestEvent.getSource());
					}

					maGrantedEvents.add(MovementAuthorityGrantedEvent.creat(ma, requestEvent.getSource()));
					grantedResources.addAll(requestEvent.getRequestedResources());

					if (requestEvent.getSource().getTrain().getNumber().equals(traceNumber)) {
						System.out.println("MA Granted: " + ma.toString());
					}
				} else {
					if (requestEvent.getSource().getTrain().getNumber().equals(traceNumber)) {
						System.out.println("Deadlock at releasing resource: " + event.toString());
					}
				}
			}

		}

		return maGrantedEvents;
	}

	/**
	 * A terminated train leaves the active set and loses its pending request; its allocations are
	 * not touched here.
	 */
	public void processTrainTerminateEvent(TrainTerminateEvent event) {
		activeTrainSet.remove(event.getSource());

		pendingRequestMap.remove(event.getSource());
	}

	public IInfrastructureElementAllocation getInfrastructureElementAllocation(InfrastructureElement element) {
		return allocationMap.get(element);
	}

	/**
	 * A new monitor is built over the live maps on each call.
	 */
	HinderanceMonitor getHinderanceMonitor() {
		return new HinderanceMonitor(allocationMap, pendingRequestMap);
	}

	/**
	 * Collects, in pending-map order, the pending requests whose every edge is free or held only
	 * by the requesting train.
	 */
	private List<RequestResourceEvent> getRequestsWithAvailableResource(IInfrastructureResource releasedResource) {
		List<RequestResourceEvent> requestEvents = new ArrayList<RequestResourceEvent>();
		for (RequestResourceEvent event : pendingRequestMap.values()) {
			if (isAvailableForRequester(event.getRequestedResources(), event.getSource())) {
				requestEvents.add(event);
			}
		}
		return requestEvents;
	}

	private boolean isAvailableForRequester(List<IInfrastructureResource> resources, AbstractTrainSimulator requester) {
		for (IInfrastructureResource resource : resources) {
			if (!isAvailableForRequester(resource, requester)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each edge is cast to LinkEdge. An edge blocks only if it has nonzero length and its
	 * element's allocation lists an occupier other than the requester; an element with no
	 * allocation yet counts as free.
	 */
	private boolean isAvailableForRequester(IInfrastructureResource resource, AbstractTrainSimulator requester) {
		for (IEdge edge : resource.getPath().getEdges()) {
			LinkEdge linkEdge = (LinkEdge) edge;

			// Zero-length edges never block a request
			if (linkEdge.getLength().getMeter() == 0) {
				continue;
			}

			IInfrastructureElementAllocation allocation = allocationMap
					.get(linkEdge.getLink().getInfrastructureElement());
			if (allocation != null) {
				for (AbstractTrainSimulator occupier : allocation.getOccupiers(linkEdge)) {
					// The requester's own occupation never blocks its request.
					if (occupier.equals(requester)) {
						continue;
					} else {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Joins the resource paths, in list order, into one link path before occupying anything, so a
	 * failed append leaves allocations untouched. An existing authority of the train is extended
	 * to grantTime; otherwise a new one is created with both times.
	 */
	private MovementAuthority grantMovementAuthority(Time requestTime, Time grantTime,
			List<IInfrastructureResource> resources, AbstractTrainSimulator requester) {
		LinkPath maPath = LinkPath.create();
		for (IInfrastructureResource resource : resources) {
			if (!maPath.append(resource.getPath())) {
				return null;
			}
		}

		for (IInfrastructureResource resourceToOccupy : resources) {
			occupy(requester, resourceToOccupy);
		}

		MovementAuthority ma = requester.getMovementAuthority();
		if (ma != null) {
			ma.extend(maPath, grantTime);
		} else {
			ma = MovementAuthority.create(requestTime, grantTime, maPath);
		}

		return ma;
	}

	/**
	 * Elements without an allocation are skipped, and allocation entries stay in the map after
	 * release.
	 */
	private void release(AbstractTrainSimulator occupier, IInfrastructureResource resource) {
		for (IEdge edge : resource.getPath().getEdges()) {
			LinkEdge linkEdge = (LinkEdge) edge;
			IInfrastructureElementAllocation allocation = allocationMap
					.get(linkEdge.getLink().getInfrastructureElement());
			if (allocation != null) {
				allocation.release(occupier, linkEdge);
			}
		}
	}

	/**
	 * Allocations are created on first occupation of an element: a TrackAllocation for a Track, a
	 * JunctionAllocation for any other element.
	 */
	private void occupy(AbstractTrainSimulator occupier, IInfrastructureResource resource) {
		for (IEdge edge : resource.getPath().getEdges()) {
			LinkEdge linkEdge = (LinkEdge) edge;

			IInfrastructureElementAllocation allocation = allocationMap
					.get(linkEdge.getLink().getInfrastructureElement());
			if (allocation == null) {
				InfrastructureElement element = linkEdge.getLink().getInfrastructureElement();
				if (element instanceof Track) {
					allocation = TrackAllocation.create((Track) element);
				} else {
					allocation = JunctionAllocation.create(element);
				}

				allocationMap.put(element, allocation);
			}
			allocation.occupy(occupier, linkEdge);
		}
	}

	/**
	 * Insertion-ordered map from each element ever occupied to its allocation.
	 */
	private Map<InfrastructureElement, IInfrastructureElementAllocation> allocationMap = new LinkedHashMap<InfrastructureElement, IInfrastructureElementAllocation>();
	/**
	 * Insertion order decides which waiting request is retried first after a release.
	 */
	private Map<AbstractTrainSimulator, RequestResourceEvent> pendingRequestMap = new LinkedHashMap<AbstractTrainSimulator, RequestResourceEvent>();
	/**
	 * Trains that have received a grant, used as input to every deadlock test.
	 */
	private Set<AbstractTrainSimulator> activeTrainSet = new HashSet<AbstractTrainSimulator>();
}
