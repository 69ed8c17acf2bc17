package cymenia.util.routesearch;

import java.util.LinkedHashSet;
import java.util.Set;

import cymenia.common.IdObject;

/**
 * A node of the graph a RouteSearcher searches: an object with the nodes it
 * leads to and the nodes it is reached from, in the order of their relations.
 */
public class GraphNode {

	public GraphNode(IdObject idObject) {
		this.idObject = idObject;
	}

	public IdObject getIdObject() {
		return idObject;
	}

	Set<GraphNode> getNeighbourSetTo() {
		return neighbourSetTo;
	}

	Set<GraphNode> getNeighbourSetFrom() {
		return neighbourSetFrom;
	}

	private IdObject idObject;
	/**
	 * Insertion-ordered sets keep each neighbour once, in the order its relation was added, so a
	 * search visits neighbours in a repeatable order.
	 */
	private Set<GraphNode> neighbourSetTo = new LinkedHashSet<GraphNode>();
	private Set<GraphNode> neighbourSetFrom = new LinkedHashSet<GraphNode>();
}
