/*
 * Finds which trains block which by comparing pending resource requests with current link
 * occupation, then extends that relation through chains to detect deadlocks. Both maps come from
 * the caller and are read in place, so results reflect their state at the time of each call.
 * getHinderances pairs requested resources with occupiers, getHinderanceMap groups the pairs by
 * requester and closes them transitively, and identifyDeadlock looks for a train that ends up
 * hindering itself.
 */
package cymenia.simulation.infrastructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.train.AbstractTrainSimulator;

public class HinderanceMonitor {

	private Map<AbstractTrainSimulator, RequestResourceEvent> pendingRequests;
	private Map<InfrastructureElement, IInfrastructureElementAllocation> allocationMap;

	HinderanceMonitor(Map<InfrastructureElement, IInfrastructureElementAllocation> allocationMap, Map<AbstractTrainSimulator, RequestResourceEvent> pendingRequests) {
		this.allocationMap = allocationMap;
		this.pendingRequests = pendingRequests;
	}

	public List<ResourceHinderance> getHinderances() {
		List<ResourceHinderance> hinderances = new ArrayList<>();
		for (Map.Entry<AbstractTrainSimulator, RequestResourceEvent> entry : this.pendingRequests.entrySet()) {
			for (IInfrastructureResource resource : entry.getValue().getRequestedResources()) {
				Set<AbstractTrainSimulator> occupiers = getOccupiers(resource);
				for (AbstractTrainSimulator occupier : occupiers) {
					// Each requested resource must be a PartialRouteResource or this cast throws
					// ClassCastException. A requester that itself occupies part of the path is
					// recorded as its own occupier.
					hinderances.add(ResourceHinderance.create((PartialRouteResource)resource, occupier, entry.getKey()));
				}
			}
		}

		return hinderances;
	}

	public Map<AbstractTrainSimulator, Set<AbstractTrainSimulator>> getHinderanceMap() {

		Map<AbstractTrainSimulator, Set<AbstractTrainSimulator>> hinderanceMap = new HashMap<>();
		for (ResourceHinderance hinderance : getHinderances()) {
			Set<AbstractTrainSimulator> trainSets = hinderanceMap.get(hinderance.getRequester());
			if (trainSets == null) {
				trainSets = new HashSet<>();
				hinderanceMap.put(hinderance.getRequester(), trainSets);
			}
			trainSets.add(hinderance.getOccupier());
		}

		// consider the case of multiple hinderances 
		// for example if a --> b, and b --> c, then a --> b, c
		boolean isChanged = false;

		// Sets only grow and are bounded by the trains present, so the loop ends after a pass that
		// adds nothing. For example, with a→{b} and b→{c}, the first pass adds c to a's set and
		// the second stops. A cycle a→{b}, b→{a} yields a→{a,b} and b→{a,b}.
		while (true) {
			isChanged = false;
			for (Iterator<AbstractTrainSimulator> iterator = hinderanceMap.keySet().iterator(); iterator.hasNext();) {
				AbstractTrainSimulator hinderedTrain = iterator.next();
				Set<AbstractTrainSimulator> hinderingTrains = hinderanceMap.get(hinderedTrain);

				// Iterating a copy lets hinderingTrains grow inside the loop without a
				// ConcurrentModificationException.
				Set<AbstractTrainSimulator> tempHinderingTrainSet = new HashSet<AbstractTrainSimulator>();
				tempHinderingTrainSet.addAll(hinderingTrains);

				for (AbstractTrainSimulator tempHinderingTrain : tempHinderingTrainSet) {
					Set<AbstractTrainSimulator> furtherHinderingTrains = hinderanceMap.get(tempHinderingTrain);
					if (furtherHinderingTrains == null) {
						continue;
					} else {
						for (AbstractTrainSimulator furtherHinderingTrain : furtherHinderingTrains) {
							if (!hinderingTrains.contains(furtherHinderingTrain)) {
								hinderingTrains.add(furtherHinderingTrain);
								isChanged = true;
							}
						}
					}
				}
			}

			if (!isChanged) {
				break;
			}
		}

		return hinderanceMap;
	}

	Set<AbstractTrainSimulator> getOccupiers(IInfrastructureResource resource) {
		Set<AbstractTrainSimulator> occupiers = new HashSet<>();

		// Every edge must be a LinkEdge. Elements without an allocation entry add nothing, and the
		// set merges trains found on several edges.
		for (IEdge edge : resource.getPath().getEdges()) {
			LinkEdge linkEdge = (LinkEdge)edge;
			IInfrastructureElementAllocation allocation = this.allocationMap.get(linkEdge.getLink().getInfrastructureElement());
			if (allocation != null) {
				occupiers.addAll(allocation.getOccupiers(linkEdge));
			}
		}

		return occupiers;
	}


	/**
	 * Returns the first entry whose set contains its own key, or null when there is none,
	 * including when no requests are pending. With a HashMap, which deadlocked train comes first
	 * is not fixed.
	 */
	Entry<AbstractTrainSimulator, Set<AbstractTrainSimulator>> identifyDeadlock() {
		Map<AbstractTrainSimulator, Set<AbstractTrainSimulator>> hinderanceMap = getHinderanceMap();

		for (Iterator<Entry<AbstractTrainSimulator, Set<AbstractTrainSimulator>>> iterator = hinderanceMap.entrySet().iterator(); iterator.hasNext();) {
			Entry<AbstractTrainSimulator, Set<AbstractTrainSimulator>> entry = iterator.next();
			if (entry.getValue().contains(entry.getKey())) {
				return entry;
			}
		}

		return null;
	}
}
