package cymenia.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import cymenia.SampleProject;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.timetable.dto.Trip;
import cymenia.units.Time;

class TripPathManagerTest {

	@Test
	void splitsEachRouteIntoPartialRoutesAtItsRouteReleasingPoints() {
		SampleProject s = new SampleProject();
		Trip ic = s.trip("IC 101", "IC", "AA", "west-1", "1-east", "BB", "west-1", Time.getInstance(6, 0, 0),
				Time.getInstance(6, 4, 0));
		List<Route> routes = new TripPathManager(ic.getTripSections().get(0), s.infrastructure).getRoutes();

		assertEquals(List.of("Route [startSignal=A-W, endSignal=A-X1E]", "Route [startSignal=A-X1E, endSignal=B-E]",
				"Route [startSignal=B-E, endSignal=B-X1E]"), routes.stream().map(Route::toString).toList());
		List<List<String>> cuts = new ArrayList<>();
		for (Route route : routes) {
			LinkPath joined = LinkPath.create();
			List<String> ends = new ArrayList<>();
			for (PartialRoute partialRoute : route.getPartialRoutes()) {
				assertTrue(joined.append(partialRoute.getPath()), "each partial route starts where the last ended");
				ends.add(at(partialRoute.getPath().getEndPosition()));
			}
			assertEquals(route.getPath().getEdges(), joined.getEdges(), "the partial routes cover " + route);
			cuts.add(ends.subList(0, ends.size() - 1));
		}
		// the axle counters on the route paths in running direction, and no others
		assertEquals(List.of(List.of("W1-m - W2-m.Link:1-2@40.0"),
				List.of("W1-m - W2-m.Link:1-2@560.0", "W2-s - b1.Link:1-2@40.0"),
				List.of("b2 - D1-s.Link:1-2@100.0", "D1-m - S1-1.Link:1-2@40.0")), cuts);
	}

	private static String at(RelativePosition position) {
		return position.getLink() + "@" + position.getDistance().getMeter();
	}
}
