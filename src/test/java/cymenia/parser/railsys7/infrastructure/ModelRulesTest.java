/*
 * Checks rules the model keeps, on the parsed sample project. These cover the links and port
 * neighbours of each junction type and the split of the line at station borders. They also cover
 * which way an object faces, the junction links that paths pass through, and the order of objects
 * along a link. Further rules are partial paths, turning back at a buffer stop, refused signal
 * aspects and removal of stations and networks. Results are rendered as text with the helpers of
 * InfrastructureParserTest.
 */
package cymenia.parser.railsys7.infrastructure;

import static cymenia.parser.railsys7.infrastructure.InfrastructureParserTest.*;
import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import cymenia.SampleProject;
import cymenia.infrastructure.element.dto.*;
import cymenia.infrastructure.path.dto.*;
import cymenia.infrastructure.service.*;
import cymenia.infrastructure.signalling.dto.*;
import cymenia.units.Length;

class ModelRulesTest {

	private final SampleProject sample = new SampleProject();
	private final IInfrastructureElementService elements = sample.infrastructure.getInfrastructureElementService();
	private final ISignallingService signalling = sample.infrastructure.getSignallingService();

	@Test
	void eachJunctionTypeHasItsLinksAndPortNeighbours() {
		// links by port numbers | the neighbour of port 1, 2, ...
		assertEquals("""
				D1 DoubleSlip 1-3 1-4 2-3 2-4 3-1 3-2 4-1 4-2 | b2 - D1-s.2 D1-t - B-SEND.1 D1-m - S1-1.1 D1-b - S1-2.1
				S1 SingleSlip 1-3 1-4 2-4 3-1 4-1 4-2 | D1-m - S1-1.2 D1-b - S1-2.2 S1-3 - B-S3END.1 S1-4 - B-END.1
				W1 Turnout 1-2 1-3 2-1 3-1 | W1-s - A-END.1 W1-m - W2-m.1 W1-b - W2-b.1
				W2 Turnout 1-2 1-3 2-1 3-1 | W2-s - b1.1 W1-m - W2-m.2 W1-b - W2-b.2
				X1 Crossing 1-3 2-4 3-1 4-2 | b1 - X1-1.2 X1-2 - I-N.1 X1-3 - b2.1 X1-4 - I-S.1
				""", elements.findElements().stream().filter(j -> j.getName() != null).map(j -> j.getName() + " "
				+ j.getClass().getSimpleName() + " " + j.getLinks().stream().map(l -> ports(l)).sorted().collect(joining(" "))
				+ " | " + IntStream.rangeClosed(1, j.getPorts().size()).mapToObj(i -> j.findPort(i).getNeighbour())
						.map(p -> label(p.getInfrastructureElement()) + "." + p.getNumber()).collect(joining(" ")) + "\n")
				.sorted().collect(joining()));
	}

	@Test
	void theLineIsSplitAtEachStationBorderIntoNeighbourTracks() {
		// the track ending at the border lies in the station of its junction, the next in the border's stationId
		String text = "";
		for (String ending : new String[] { "W2-s - b1", "X1-3 - b2" }) {
			// Port 2 of the track ending at a border is joined to port 1 of the next track, and
			// each must point back to the other.
			Port end = element(sample, ending).findPort(2), start = end.getNeighbour();
			assertSame(end, start.getNeighbour());
			text += end.getInfrastructureElement().getStation().getCode() + " | " + start.getNumber() + " "
					+ label(start.getInfrastructureElement()) + " " + start.getInfrastructureElement().getStation().getCode() + "; ";
		}
		// Both border tracks lie in AA, but the track after b2 lies in BB, the stationId of that
		// border.
		assertEquals("AA | 1 b1 - X1-1 AA; AA | 1 b2 - D1-s BB; ", text);
	}

	@Test
	void refNodeIdGivesTheWayAnObjectFaces() {
		// refNodeId of A-X1E is A-V1E west of it, of A-X1W A1 east of it: each faces one way only; a stop both
		assertEquals("[A-X1E 1-2@550, A-X1W 2-1@530, stop 1-2@290 2-1@290]", objectsOn(sample, element(sample,
				"W1-m - W2-m")).stream().map(o -> describe(o)).filter(d -> d.matches("A-X1.*|stop.*")).sorted().toList()
				.toString());
	}

	@Test
	void stationPathsAndRoutesRunThroughTheJunctionLinkOfTheirNodes() {
		// Edges render as element label, link ports and start-end distance; west-2 passes W1 on
		// its 21.2 m link 1-3 and ends at the stop at 290 m.
		assertEquals("W1-s - A-END 2-1 100-190, W1 1-3 0-21.2, W1-b - W2-b 1-2 0-290", edges(sample.path("AA", "west-2")));
		// A-E is the only signal on W2-s - b1, so the first signal found there is the route's
		// start signal.
		ISignal start = (ISignal) signalling.findAbstractSignalsByElement(element(sample, "W2-s - b1")).iterator().next();
		IPath route = signalling.findRoutesByStartSignal(start).stream()
				.filter(r -> r.getEndSignal().toString().equals("A-X2W")).findFirst().orElseThrow().getPath();
		assertEquals("W2-s - b1 2-1 50-140, W2 1-3 0-21.2, W1-b - W2-b 2-1 0-530", edges(route));
	}

	@Test
	void sortObjectsByLinkOrdersAlongEitherWay() {
		InfrastructureElement track = element(sample, "W1-m - W2-m");
		var objects = objectsOn(sample, track);
		// Sorting along link 1-2 and along link 2-1, then reversing the latter, must give the same
		// objects in the same order.
		var east = List.copyOf(elements.sortObjectsByLink(objects, track.findLink(1, 2)));
		var west = new ArrayList<>(elements.sortObjectsByLink(objects, track.findLink(2, 1)));
		// axle counter A1w at 40 m, A-X1W (only on link 2-1) at 50, stop, A-V1E, A-X1E, axle counter A1e at 560
		assertEquals("[null, A-X1W, null, A-V1E, A-X1E, null]", east.stream().map(o -> o.getName()).toList().toString());
		Collections.reverse(west);
		assertEquals(east, west);
		// an object at the place of another is kept beside it
		objects.add(RouteReleasingPoint.createRouteReleasingPoint(null, List.of(east.get(2).getPosition(track.findLink(1, 2)))));
		assertEquals(7, elements.sortObjectsByLink(objects, track.findLink(1, 2)).size());
	}

	@Test
	void partialPathsGoOnBeyondTheStoredEdgesInRunningOrder() {
		LinkPath west2 = sample.path("AA", "west-2"), east1 = sample.path("AA", "east-1");
		// The partial path runs 750 m from the start: 90 + 21.2 + 580 + 21.2 + 37.6, continuing
		// past the end of west-2.
		assertEquals("W1-s - A-END 2-1 100-190, W1 1-3 0-21.2, W1-b - W2-b 1-2 0-580, W2 3-1 0-21.2, W2-s - b1 1-2 0-37.6",
				edges(west2.getForwardPartialPath(west2.getStartPosition(), Length.fromMeter(750))));
		// Reaching back 3000 m from the end gives 1290 + 20 + 1240 + 140 + 20 + 290, with the
		// edges listed in running order from the far end.
		assertEquals("X1-3 - b2 2-1 450-1740, X1 3-1 0-20, b1 - X1-1 2-1 0-1240, W2-s - b1 2-1 0-140, W2 1-2 0-20, "
				+ "W1-m - W2-m 2-1 0-290", edges(east1.getBackwardPartialPath(east1.getEndPosition(), Length.fromMeter(3000))));
		// the first edge starts partway into its link: 8.8 m of it are left to reach back 40 m
		RelativePosition tenMetresOn = RelativePosition.Create(west2.getEndPosition().getLink(), Length.fromMeter(10));
		// 8.8 m of the first track, 21.2 m through W1 and 10 m of the last track make 40 m.
		assertEquals("W1-s - A-END 2-1 181.2-190, W1 1-3 0-21.2, W1-b - W2-b 1-2 0-10",
				edges(west2.getBackwardPartialPath(tenMetresOn, Length.fromMeter(40))));
		assertEquals("[(500.0, 0.0), (790.0, 0.0)]", sample.path("AA", "1-east").getEdges().get(0).getCoordinates().toString());
	}

	@Test
	void aPathEndingAtABufferStopTurnsBackOnTheReverseLink() {
		Link toBufferStop = element(sample, "W1-s - A-END").findLink(1, 2);
		LinkPath path = LinkPath.create();
		path.append(LinkEdge.create(toBufferStop));
		// The reverse of the link into the buffer stop begins where that link ends, so the append
		// is accepted.
		assertTrue(path.append(LinkEdge.create(toBufferStop.getReverse())));
		assertEquals("W1-s - A-END 1-2 0-190, W1-s - A-END 2-1 0-190", edges(path));
	}

	@Test
	void aSignalRefusesAnAspectItDoesNotAllowEvenWithoutNameOrId() {
		assertThrows(IllegalArgumentException.class, () -> AbstractSignal.createNullSignal().setAspect(Aspect.Hp1));
	}

	@Test
	void removeStationDeletesItsElementsAndTheirSignals() {
		var bb = sample.station("BB");
		// The BB elements are copied first, because the lookup by station is empty after the
		// removal.
		var removed = List.copyOf(elements.findElementsByStation(bb));
		var kept = elements.findElementsByStation(sample.station("AA"));
		// BB has 8 elements with 10 signals and 5 releasing points, and AA has 10 signals; after
		// the removal only AA's signals remain.
		assertEquals("8 10 10 5", removed.size() + " " + signals(removed) + " " + signals(kept) + " " + points(removed));
		sample.infrastructure.getNetworkService().removeStation(bb);
		assertEquals("0 0 10 0", elements.findElementsByStation(bb).size() + " " + signals(removed) + " " + signals(kept)
				+ " " + points(removed));
	}

	@Test
	void removeNetworkDeletesItsStationsLinesElementsAndSignals() {
		// The elements are copied so that their signals can still be counted after the network is
		// gone.
		var removed = List.copyOf(elements.findElements());
		INetworkService networks = sample.infrastructure.getNetworkService();
		networks.removeNetwork(sample.network);
		assertEquals("[] [] [] [] 0", networks.allNetworks() + " " + networks.allStations(sample.network) + " "
				+ networks.allLines(sample.network) + " " + elements.findElements() + " " + signals(removed));
	}

	private long signals(Collection<InfrastructureElement> on) {
		return on.stream().mapToLong(e -> signalling.findAbstractSignalsByElement(e).size()).sum();
	}

	/** Route releasing points. */
	private long points(Collection<InfrastructureElement> on) {
		return on.stream().mapToLong(e -> signalling.findRouteReleasingPointsByElement(e).size()).sum();
	}

	private static String ports(Link l) {
		return l.getStartPort().getNumber() + "-" + l.getEndPort().getNumber();
	}

	private static String edges(IPath path) {
		// Renders each edge as the label of its element, the ports of its link and its start and
		// end distance, joined by commas.
		return path.getEdges().stream().map(e -> label(e.getStartPosition().getInfrastructureElement()) + " "
				+ ports(e.getStartPosition().getLink()) + " " + m(e.getStartPosition().getDistance().getMeter()) + "-"
				+ m(e.getEndPosition().getDistance().getMeter())).collect(joining(", "));
	}
}
