/*
 * Tests whether granting a train's resource request could leave the trains stuck, in the manner of
 * the banker's algorithm. Each testDeadlock call stores the requester and its request, then runs
 * rounds over the involved trains. A train passes when each resource it still needs is held by it
 * or would be free once passed and finished trains leave. Rounds end with no deadlock when the
 * requester or every involved train passes, and with a deadlock when a round passes nobody.
 */
package cymenia.simulation.deadlock;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.simulation.infrastructure.IInfrastructureElementAllocation;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.train.AbstractTrainSimulator;

public class Banker implements IDeadlockTester {

	public static Banker getInstance(
			Set<AbstractTrainSimulator> activeTrains,
			Map<InfrastructureElement, IInfrastructureElementAllocation> allocationMap) {
		return new Banker(activeTrains, allocationMap);
	}
	
	private Banker(
			Set<AbstractTrainSimulator> activeTrains,
			Map<InfrastructureElement, IInfrastructureElementAllocation> allocationMap) {
		
		// The tester fills its own set from the given trains and never resets it, so requesters
		// added later stay involved in later tests.
		involvedTrains.addAll(activeTrains);
		this.allocationMap = allocationMap;
		
		this.requester = null;
	}
	
	@Override 
	public DeadlockTestResult testDeadlock(
			AbstractTrainSimulator requester, 
			Collection<IInfrastructureResource> requestedResources) {

		// Status 1: a train already running only needs checking when it requests junction resources
		if(requester.getTrain().getStatus() == 1
				&& !hasJunctionTypeResource(requestedResources))
			return DeadlockTestResult.asNoneDeadlock();
			
		// Status 0: a train not yet running joins the involved trains
		if(requester.getTrain().getStatus() == 0)
			involvedTrains.add(requester);

		// Passed trains restart empty on each call; the requester and its request are kept in
		// fields for the helper methods.
		passedTrains = new HashSet<AbstractTrainSimulator>();
		this.requester = requester;
		this.requestedResources = requestedResources;
		
		// Example: with trains A and R (the requester), if A passes in round one and R's needed
		// block is held only by A, R passes in round two and no deadlock is returned; a round with
		// no new pass ends the loop.
		while(true) {

			// if all involved trains passed, there is no deadlock
			if(passedTrains.size() >= involvedTrains.size()) {
				return DeadlockTestResult.asNoneDeadlock();
			}
				
			// Try to go through
			boolean hasNewTrainPassed = tryGoThroughNewTrains();
			
			if(!isRelevantToDeadlock())
				return DeadlockTestResult.asNoneDeadlock();
			
			if(!hasNewTrainPassed)
				break;
		}
		
		// The requester is taken out so the result lists only the other trains.
		involvedTrains.remove(this.requester);
		return DeadlockTestResult.createDeadlock(involvedTrains);
	}


	private boolean hasJunctionTypeResource(
			Collection<IInfrastructureResource> requestedResources) {
		// True as soon as any edge of any requested path links to an element that is not a Track;
		// each edge is cast to LinkEdge, which throws for another edge type.
		for(IInfrastructureResource resource : requestedResources) {
			
			for(IEdge pathEdge : resource.getPath().getEdges()) {
				LinkEdge edge = (LinkEdge)pathEdge;
				
				if(!(edge.getLink().getInfrastructureElement() instanceof Track))
					return true;
			}
		}
		
		return false;
	}

	private boolean tryGoThroughNewTrains() {	
		boolean hasNewTrainPassed = false;
		
		// A train passing earlier in a round already counts as gone for trains checked later in
		// that round, through passedTrains in isSupposedToBeFree.
		for(AbstractTrainSimulator currentCheckedTrain : involvedTrains) {
			
			if(passedTrains.contains(currentCheckedTrain))		// Do not check passed trains
				continue;
			
			// Finished trains (status 2) pass
			if(currentCheckedTrain.getTrain().getStatus() == 2) {
				passedTrains.add(currentCheckedTrain);
				hasNewTrainPassed = true;
			}

			// Obtain OR & MR
			OR = currentCheckedTrain.getOccupiedResources();
			MR = currentCheckedTrain.getMaximumRequiredResources();
			
			// The request is treated as granted: requested resources join the requester's held set
			// and leave its still-needed set.
			if(currentCheckedTrain.equals(requester)) {
				for(IInfrastructureResource resource : requestedResources) {
					
					OR.add(resource);
					MR.remove(resource);
				}
			}
			
			if(isAllMRAvailable(currentCheckedTrain)) {
				passedTrains.add(currentCheckedTrain);
				hasNewTrainPassed = true;		
			}
		}

		return hasNewTrainPassed;
	}
	
	private boolean isAllMRAvailable(AbstractTrainSimulator currentCheckedTrain) {

		for(IInfrastructureResource currentCheckedResource : MR) {
			
			// MR is available if it is included in OR
			if(OR.contains(currentCheckedResource))
				continue;
			
			// or MR is available if it is supposed to be free
			if(isSupposedToBeFree(currentCheckedResource, currentCheckedTrain))
				continue;

			return false;
		}
		
		return true;
	}
	

	/**
	 * For trains other than the requester, a resource exclusive with a requested one is not free,
	 * as the requester would hold it. Otherwise it is free when each occupier of each path edge is
	 * passed, finished or the checked train; an element without an allocation entry has no
	 * occupiers.
	 */
	private boolean isSupposedToBeFree(IInfrastructureResource currentCheckedResource, AbstractTrainSimulator currentCheckedTrain) {
		
		// Except for the requester
		if(!currentCheckedTrain.equals(requester)){
		
			// If the resource is exclusive against requested resource
			for(IInfrastructureResource requestedResource : requestedResources) {
				
				if(requestedResource.isExclusive(currentCheckedResource))
					return false;
			}
		}
		
		// If all connected trains is supposed to be finished or included in passed
		for(IEdge pathEdge : currentCheckedResource.getPath().getEdges()) {
			LinkEdge edge = (LinkEdge)pathEdge;
			
			IInfrastructureElementAllocation allocation = allocationMap.get(edge.getLink().getInfrastructureElement());
			
			if(allocation == null) 
				continue;
					
			for(AbstractTrainSimulator occupier : allocation.getOccupiers(edge)) {
				
				if(passedTrains.contains(occupier))
					continue;
				
				if(currentCheckedTrain.equals(occupier))
					continue;
				
				if(occupier.getTrain().getStatus() == 2)
					continue;
				
				return false;
			}
		}
		
		return true;
	}
	
	private boolean isRelevantToDeadlock() {
		// Requester passed = No deadlock occur
		if(passedTrains.contains(requester))
			return false;
			
		return true;
	}
	
	
	private Set<AbstractTrainSimulator> involvedTrains = new HashSet<AbstractTrainSimulator>();
	private Set<AbstractTrainSimulator> passedTrains = new HashSet<AbstractTrainSimulator>();
	private final Map<InfrastructureElement, IInfrastructureElementAllocation> allocationMap;
	/**
	 * Sets of the train being checked, filled in tryGoThroughNewTrains before isAllMRAvailable
	 * reads them.
	 */
	private Set<IInfrastructureResource> OR = new HashSet<IInfrastructureResource>();
	private Set<IInfrastructureResource> MR = new HashSet<IInfrastructureResource>();
	private AbstractTrainSimulator requester;
	private Collection<IInfrastructureResource> requestedResources;
}
