package cymenia.util.routesearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cymenia.common.IdObject;

public class RouteSearcher {
	
	private Map<Integer, GraphNode> nodeMap;

	/**
	 * Duplicate ids: the later object's node replaces the earlier one.
	 */
	public RouteSearcher(List<IdObject> nodes) {
		nodeMap = new HashMap<Integer, GraphNode>();
		for (IdObject obj : nodes) {
			nodeMap.put(obj.getId(), new GraphNode(obj));
		}
	}
	
	/**
	 * Relations are one-way; pairs with an id missing from the constructor list are dropped
	 * silently.
	 */
	public void addRelation(IdObject from, IdObject to) {
		GraphNode fromGN = nodeMap.get(from.getId());
		GraphNode toGN = nodeMap.get(to.getId());
		if (fromGN != null && toGN != null) {
			fromGN.getNeighbourSetTo().add(toGN);
			toGN.getNeighbourSetFrom().add(fromGN);
		}
	}
	
	public List<List<IdObject>> getRoutes(GraphNode start, GraphNode end) {
		// the search starts from this searcher's node of the start object, which holds its relations
		start = nodeMap.getOrDefault(start.getIdObject().getId(), start);
		List<List<IdObject>> routes = new ArrayList<List<IdObject>>();
		List<IdObject> route = new ArrayList<IdObject>();
		route.add(start.getIdObject());
		
		Set<GraphNode> searchedNodes = new HashSet<GraphNode>();
		searchedNodes.add(start);
		
		recursiveSearch(start, end, route, searchedNodes, routes);
		
		return routes;
	}

	/**
	 * Lists every loop-free route along outgoing relations; each branch works on its own copies of
	 * route and searched set, so siblings never see each other's nodes.
	 */
	private void recursiveSearch(GraphNode currentNode, GraphNode end, List<IdObject> route, Set<GraphNode> searchedNodes, List<List<IdObject>> routes) {
		Set<GraphNode> toSet = currentNode.getNeighbourSetTo();
		for (GraphNode toNode : toSet) {
			List<IdObject> currentRoute = new ArrayList<IdObject>();
			currentRoute.addAll(route);
			
			Set<GraphNode> currentSearchedNodes = new HashSet<GraphNode>();
			currentSearchedNodes.addAll(searchedNodes);
			
			// if this node reached the end point, no futher searching needed
			// on this way; the remaining neighbours of the current node are searched
			if (toNode.getIdObject().equals(end.getIdObject())) {
				currentRoute.add(toNode.getIdObject());
				routes.add(currentRoute);
				// End is matched before the searched check, so when start equals end, routes back
				// to it are still recorded; end is never expanded further.
				continue;
			}
			
			// if this node has been searched already, the route would loop,
			// so skip it
			if (searchedNodes.contains(toNode)) {
				continue;
			}
			
			// mark it as searched and extend the copied route
			currentSearchedNodes.add(toNode);
			currentRoute.add(toNode.getIdObject());
			
			// go further
			recursiveSearch(toNode, end, currentRoute, currentSearchedNodes, routes);
		}
	}

}
