/*
 * Checks how a movement authority changes its path, using routes of the sample project. It may be
 * extended only by a path that starts where it ends. It may also drop the part of its path before
 * a position on it. Each test gives the authority its own LinkPath built by copy, so the route's
 * path can still serve as the expected value.
 */
package cymenia.infrastructure.atp.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import cymenia.SampleProject;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.units.Length;
import cymenia.units.Time;

/** On the sample's routes of IC 101: A-W→A-X1E (660 m), A-X1E→B-E (3240 m), B-E→B-X1E. */
class MovementAuthorityTest {

	private final SampleProject s = new SampleProject();
	/**
	 * Routes are found by their toString text, so the route helper rebuilds that exact format from
	 * the start and end signal names.
	 */
	private final Route first = route("A-W", "A-X1E"), line = route("A-X1E", "B-E"), intoB = route("B-E", "B-X1E");
	private final Time granted = Time.getInstance(5, 59, 0), extended = Time.getInstance(6, 0, 30);

	@Test
	void extendsOnlyWithAPathStartingAtItsEnd() {
		MovementAuthority ma = MovementAuthority.create(granted, granted, copy(first.getPath()));

		// The path of intoB starts at B-E, not at A-X1E where the authority ends, so it is refused
		// and neither the path nor the grant time changes.
		assertFalse(ma.extend(copy(intoB.getPath()), extended));
		assertEquals(first.getPath().getEdges(), ma.getMAPath().getEdges());
		assertEquals(0, granted.compareTo(ma.getLastGrantTime()));

		assertTrue(ma.extend(copy(line.getPath()), extended));
		assertEquals(line.getPath().getEndPosition(), ma.getEndPosition());
		// After extending, the path is the first route plus the line route: 660 + 3240 = 3900 m.
		assertEquals(3900, ma.getMAPath().getLength().getMeter(), 1e-9);
		assertEquals(0, extended.compareTo(ma.getLastGrantTime()));
	}

	@Test
	void discardsThePathBeforeAPositionOnIt() {
		MovementAuthority ma = MovementAuthority.create(granted, granted, copy(line.getPath()));
		List<IEdge> edges = List.copyOf(ma.getMAPath().getEdges());

		// The end of intoB does not lie on the line route's path, so nothing is discarded and the
		// edges stay equal.
		assertFalse(ma.discardToPosition(intoB.getPath().getEndPosition()));
		assertEquals(edges, ma.getMAPath().getEdges());

		// the releasing point 40 m into W2-s - b1 (the third edge), 30 + 20 + 40 m from the start
		LinkEdge w2b1 = (LinkEdge) line.getPath().getEdges().get(2);
		RelativePosition releasingPoint = RelativePosition.Create(w2b1.getLink(), Length.fromMeter(40));
		assertEquals("W2-s - b1.Link:1-2", w2b1.getLink().toString());
		assertTrue(ma.discardToPosition(releasingPoint));
		assertEquals(releasingPoint, ma.getMAPath().getStartPosition());
		assertEquals(line.getPath().getEndPosition(), ma.getEndPosition());
		// The edges before the releasing point, 30 + 20 + 40 = 90 m, are dropped from the 3240 m
		// route.
		assertEquals(3240 - 90, ma.getMAPath().getLength().getMeter(), 1e-9);
	}

	private Route route(String start, String end) {
		String name = "Route [startSignal=" + start + ", endSignal=" + end + "]";
		return s.infrastructure.getSignallingService().findAllRoutes().stream().filter(r -> r.toString().equals(name))
				.findFirst().get();
	}

	private static LinkPath copy(LinkPath path) {
		LinkPath copy = LinkPath.create();
		copy.append(path);
		return copy;
	}
}
