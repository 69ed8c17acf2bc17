/*
 * Checks TripPathManager in two settings. On the sample, a trip's routes must come back equal on a
 * second call and chain from signal to signal. The partial routes of each route must join end to
 * end, cover the route's edges and be cut exactly at the listed positions. A second test builds a
 * small looped station from inline RSL and checks that a start lying outside every route yields
 * null routes.
 */
package cymenia.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cymenia.SampleProject;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.infrastructure.service.ServiceUtility;
import cymenia.timetable.dto.Trip;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Time;

class TripPathManagerTest {

	@Test
	void splitsEachRouteIntoPartialRoutesAtItsRouteReleasingPoints() {
		SampleProject s = new SampleProject();
		Trip ic = s.trip("IC 101", "IC", "AA", "west-1", "1-east", "BB", "west-1", Time.getInstance(6, 0, 0),
				Time.getInstance(6, 4, 0));
		TripPathManager manager = new TripPathManager(ic.getTripSections().get(0), s.infrastructure);
		List<Route> routes = manager.getRoutes();
		// This compares with equals, not identity, so a second call may return a new but equal
		// list.
		assertEquals(routes, manager.getRoutes(), "asked again");

		assertEquals(List.of("Route [startSignal=A-W, endSignal=A-X1E]", "Route [startSignal=A-X1E, endSignal=B-E]",
				"Route [startSignal=B-E, endSignal=B-X1E]"), routes.stream().map(Route::toString).toList());
		List<List<String>> cuts = new ArrayList<>();
		for (Route route : routes) {
			// The partial-route paths are appended in order, and each append must succeed. The
			// joined edges must then match the edges of the whole route.
			LinkPath joined = LinkPath.create();
			List<String> ends = new ArrayList<>();
			for (PartialRoute partialRoute : route.getPartialRoutes()) {
				assertTrue(joined.append(partialRoute.getPath()), "each partial route starts where the last ended");
				ends.add(at(partialRoute.getPath().getEndPosition()));
			}
			assertEquals(route.getPath().getEdges(), joined.getEdges(), "the partial routes cover " + route);
			// The last end is the route's own end and is dropped, leaving only the inner cuts. The
			// first route, with two partial routes, leaves one cut.
			cuts.add(ends.subList(0, ends.size() - 1));
		}
		// the axle counters on the route paths in running direction, and no others
		assertEquals(List.of(List.of("W1-m - W2-m.Link:1-2@40.0"),
				List.of("W1-m - W2-m.Link:1-2@560.0", "W2-s - b1.Link:1-2@40.0"),
				List.of("b2 - D1-s.Link:1-2@100.0", "D1-m - S1-1.Link:1-2@40.0")), cuts);
	}

	@Test
	void aStartOutsideEveryRouteOfALoopIsNotFound(@TempDir Path dir) throws IOException {
		// W1 and W2 close a loop: track 1 W1-s S1 W2-s, track 2 W2-m S2 W1-m; one route from S1 to S2, one from S2 to
		// S1; the trip runs from stop P on W1's branch stub over track 1 to stop Q on W2's
		String rsl = """
				<rsl><station id="S" name="S"/><stationBorder id="SB" stationId="S" refNodeId="P"/>
				<junction id="W1" type="weiche" start="W1-s" emt="W1-m" ebt="W1-b"/>
				<junction id="W2" type="weiche" start="W2-s" emt="W2-m" ebt="W2-b"/>
				<signal id="S1" type="entry" refNodeId="W1-s" name="S1"/><signal id="S2" type="entry" refNodeId="W2-m" name="S2"/>
				<operationalPoint id="P" trackId="1" type="stop" stationId="S" refNodeId="SB"/>
				<operationalPoint id="Q" trackId="2" type="stop" stationId="S" refNodeId="W2-b"/>
				<block atp="PZB" nodes="S1 W2-s W2 W2-m S2"/><block atp="PZB" nodes="S2 W1-m W1 W1-s S1"/>
				<stationPath stationId="S" name="run" nodes="P W1-b W1 W1-s S1 W2-s W2 W2-b Q"/>
				""";
		// The RSL and the comma-separated node pairs with numbers are parsed inside the temporary
		// directory into a fresh ServiceUtility.
		ServiceUtility su = SampleProject.parseVariant(dir, rsl, "SB P 100,P W1-b 100,W1-b W1 10,W1 W1-s 10,W1-s S1 50,"
				+ "S1 W2-s 400,W2-s W2 10,W2 W2-m 10,W2-m S2 50,S2 W1-m 400,W1-m W1 10,W2 W2-b 10,W2-b Q 100,Q E 100");
		Station station = su.getNetworkService().allStations(su.getNetworkService().allNetworks().iterator().next())
				.iterator().next();
		LinkPath run = su.getNetworkService().findStationRouteByName(station, "run").getPath();
		List<TripElement> course = new ArrayList<>();
		// The course has two stops, taken from the start and the end of the "run" station path,
		// both timed 6:00:00.
		for (RelativePosition at : List.of(run.getStartPosition(), run.getEndPosition()))
			course.add(TripElement.create(su.getOperationalPointService().findStopsByElement(at.getInfrastructureElement())
					.iterator().next(), run, Time.getInstance(6, 0, 0), Time.getInstance(6, 0, 0)));
		// The trip section has no train definition; only its course is given.
		TripPathManager manager = new TripPathManager(TripSection.create(null, course), su);
		// assertTimeoutPreemptively stops the call after 10 s, so a search that never ends fails
		// the test instead of hanging it.
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> manager.getRoutes()));
	}

	/**
	 * Formats a position as link@metres, matching the expected cuts above.
	 */
	private static String at(RelativePosition position) {
		return position.getLink() + "@" + position.getDistance().getMeter();
	}
}
