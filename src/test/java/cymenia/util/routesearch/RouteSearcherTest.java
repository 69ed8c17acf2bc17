/*
 * Checks that RouteSearcher lists every route from A to D over four networks joined by added
 * relations. No route A, C, D is expected, so the relation C, A is not followed from A to C. That
 * relation also adds no route that loops back through A.
 */
package cymenia.util.routesearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import cymenia.common.IdObject;
import cymenia.infrastructure.dto.Network;

class RouteSearcherTest {

	@Test
	void findsEveryRouteBetweenTheCallersNodes() {
		Network a = Network.createNetwork(1, "A"), b = Network.createNetwork(2, "B"), c = Network.createNetwork(3, "C"),
				d = Network.createNetwork(4, "D");
		// The searcher gets the four networks first; the relations between them are added
		// afterwards.
		RouteSearcher searcher = new RouteSearcher(List.of(a, b, c, d));
		// A and B reach the end D directly before their other neighbours
		searcher.addRelation(a, d);
		searcher.addRelation(a, b);
		searcher.addRelation(b, d);
		searcher.addRelation(b, c);
		searcher.addRelation(c, d);
		searcher.addRelation(c, a);
		// The start and end networks are each wrapped in a GraphNode.
		List<List<IdObject>> routes = searcher.getRoutes(new GraphNode(a), new GraphNode(d));
		// assertEquals on lists also compares order, so changing the order in which neighbours are
		// tried makes this fail.
		assertEquals(List.of(List.of(a, d), List.of(a, b, d), List.of(a, b, c, d)), routes);
	}
}
