/*
 * Parses the sample RailSys project, and small variants written into a temporary folder, then
 * checks the infrastructure model that results. The model is turned into sorted text and compared
 * whole: stations and lines, open ports, the objects on each element with their positions, routes
 * and station paths. Further tests drop a file, insert an unreadable item or build unusual
 * junction layouts. The static helpers objectsOn, element, label, m and describe build this text
 * and are reused by other tests of the package.
 */
package cymenia.parser.railsys7.infrastructure;

import static java.util.stream.Collectors.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cymenia.SampleProject;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.*;
import cymenia.infrastructure.object.dto.*;
import cymenia.infrastructure.path.dto.IPath;
import cymenia.infrastructure.service.*;
import cymenia.infrastructure.signalling.dto.*;

class InfrastructureParserTest {

	/**
	 * JUnit supplies a new empty folder to each test, so files copied or written there do not
	 * affect other tests.
	 */
	@TempDir
	Path dir;

	@Test
	void parseBuildsTheModelOfTheSample() {
		SampleProject sample = new SampleProject();
		INetworkService net = sample.infrastructure.getNetworkService();
		IInfrastructureElementService elements = sample.infrastructure.getInfrastructureElementService();
		// Each station renders as code, name and number of elements, for example AA with 11
		// elements; the line codes follow.
		assertEquals("[AA Astadt 11, BB Bdorf 8] [6100, 6101]", net.allStations(sample.network).stream()
				.map(s -> s.getCode() + " " + s.getName() + " " + elements.findElementsByStation(s).size()).sorted()
				.toList() + " " + net.allLines(sample.network).stream().map(l -> l.getCode()).sorted().toList());
		List<String> open = new ArrayList<>(), objects = new ArrayList<>(), routes = new ArrayList<>();
		for (InfrastructureElement e : elements.findElements()) {
			// A port with no neighbour is listed as open; a connected port must be its neighbour's
			// neighbour, so every connection is symmetric.
			for (Port p : e.getPorts())
				if (p.getNeighbour() == null)
					open.add(label(e) + "." + p.getNumber());
				else
					assertSame(p, p.getNeighbour().getNeighbour());
			List<InfrastructureObject> on = objectsOn(sample, e);
			if (!on.isEmpty())
				objects.add(label(e) + ": " + on.stream().map(o -> describe(o)).sorted().collect(joining(", ")));
			for (InfrastructureObject o : on)
				if (o instanceof IMainSignal)
					for (Route r : sample.infrastructure.getSignallingService().findRoutesByStartSignal((ISignal) o)) {
						// Each route from a main signal must start at the position of that signal
						// and end at the position of its end signal on the same link.
						assertObjectAt(sample, r.getPath().getStartPosition(), o.getName());
						assertObjectAt(sample, r.getPath().getEndPosition(), r.getEndSignal().toString());
						routes.add(o.getName() + " " + r.getEndSignal() + " " + r.getATPSystem() + " "
								+ r.getDistantSignal() + " " + m(r.getPath().getLength().getMeter()) + "\n");
					}
		}
		// Only the six track ends listed here may have open ports; any other missing neighbour
		// makes the sets differ.
		assertEquals(Set.of("W1-s - A-END.2", "X1-2 - I-N.2", "X1-4 - I-S.2", "D1-t - B-SEND.2", "S1-3 - B-S3END.2",
				"S1-4 - B-END.2"), Set.copyOf(open)); // buffer ends
		// each object: name or kind, its positions on link 1-2 and 2-1 of its track (x of its node, refNodeId)
		assertEquals("""
				D1-b - S1-2: B-V2W 2-1@470, B-X2E 1-2@550, B-X2W 2-1@530, rrp 1-2@40 2-1@540, rrp 1-2@560 2-1@20, stop 1-2@290 2-1@290
				D1-m - S1-1: B-V1W 2-1@470, B-X1E 1-2@550, B-X1W 2-1@530, rrp 1-2@40 2-1@540, rrp 1-2@560 2-1@20, stop 1-2@290 2-1@290
				D1-t - B-SEND: B-S 2-1@70
				S1-3 - B-S3END: B-S3 2-1@40
				S1-4 - B-END: B-EE 2-1@100
				W1-b - W2-b: A-V2E 1-2@490, A-X2E 1-2@550, A-X2W 2-1@530, rrp 1-2@40 2-1@540, rrp 1-2@560 2-1@20, stop 1-2@290 2-1@290
				W1-m - W2-m: A-V1E 1-2@490, A-X1E 1-2@550, A-X1W 2-1@530, rrp 1-2@40 2-1@540, rrp 1-2@560 2-1@20, stop 1-2@290 2-1@290
				W1-s - A-END: A-W 2-1@100
				W2-s - b1: A-E 2-1@50, border 2-1@0, rrp 1-2@40 2-1@100
				X1-3 - b2: B-VE 1-2@890, border 1-2@1740, timing 1-2@290
				b1 - X1-1: A-VW 2-1@290
				b2 - D1-s: B-E 1-2@50, rrp 1-2@100 2-1@40
				""", objects.stream().sorted().map(s -> s + "\n").collect(joining()));

		// routes from each main signal: start, end, ATP, distant signal, length
		assertEquals("""
				A-E A-X1W PZB A-VW 640
				A-E A-X2W PZB A-VW 641.2
				A-W A-X1E PZB null 660
				A-W A-X2E PZB null 661.2
				A-X1E B-E LZB A-V1E 3240
				A-X2E B-E LZB A-V2E 3241.2
				B-E B-X1E PZB B-VE 660
				B-E B-X2E PZB B-VE 661.2
				B-EE B-X1W PZB null 640.6
				B-EE B-X2W PZB null 640.6
				B-X1W A-E LZB B-V1W 3260
				B-X2W A-E LZB B-V2W 3261.2
				""", routes.stream().sorted().collect(joining()));

		// station path: first object, last object (on the first and last edge), length
		for (String path : """
				AA west-1 A-W stop 400, AA west-2 A-W stop 401.2, AA 1-east stop border 3450, AA 2-east stop border 3451.2,
				AA east-1 border stop 450, AA east-2 border stop 451.2, BB west-1 border stop 450, BB west-2 border stop 451.2,
				BB east-1 B-EE stop 400.6, BB east-2 B-EE stop 400.6, BB 1-west stop border 3450,
				BB 2-west stop border 3451.2""".split(",\\s*")) {
			// Each entry reads: station code, station path name, name of the object at the start,
			// name of the object at the end, length in meters.
			String[] v = path.split(" ");
			IPath p = net.findStationRouteByName(sample.station(v[0]), v[1]).getPath();
			assertObjectAt(sample, p.getStartPosition(), v[2]);
			assertObjectAt(sample, p.getEndPosition(), v[3]);
			// The length is compared as text through m, so 3450.0 m must match "3450".
			assertEquals(v[4], m(p.getLength().getMeter()), path);
		}
	}

	/**
	 * Passes only if some object on the element at the position is described with the name
	 * followed by a space and sits at exactly that position on that link. The space keeps the name
	 * A-X1 from matching A-X1E.
	 */
	private static void assertObjectAt(SampleProject sample, RelativePosition at, String name) {
		assertTrue(objectsOn(sample, at.getInfrastructureElement()).stream()
				.anyMatch(o -> describe(o).startsWith(name + " ") && at.equals(o.getPosition(at.getLink()))), name);
	}

	@Test
	void withoutStreckenDatTheNetworkHasNoStationsAndNoLines() throws IOException {
		ServiceUtility su = new ServiceUtility();
		InfrastructureParser parser = parseCopyWithout("strecken.dat", su);
		// With no strecken.dat, parsing still yields a network, but both its station and line
		// lists render as empty.
		assertEquals("[] []", su.getNetworkService().allStations(parser.getNetwork()) + " "
				+ su.getNetworkService().allLines(parser.getNetwork()));
	}

	@Test
	void withoutTheRslOfLine6100OnlyTheObjectsOf6101AreBuilt() throws IOException {
		ServiceUtility su = new ServiceUtility();
		// Without 6100.rsl, AA keeps no elements while BB has 12 elements, 11 signals and 4
		// station paths, and only 4 routes are built.
		InfrastructureParser parser = parseCopyWithout("variant/dat/6100.rsl", su);
		List<String> found = new ArrayList<>(); // station of 6000.rsl: elements, signals, paths
		for (Station s : su.getNetworkService().allStations(parser.getNetwork())) {
			var on = su.getInfrastructureElementService().findElementsByStation(s);
			found.add(s.getCode() + " " + on.size() + " " + on.stream().mapToInt(e -> su.getSignallingService()
					.findAbstractSignalsByElement(e).size()).sum() + " "
					+ su.getNetworkService().findStationRoutesByStation(s).size());
		}
		// BB: 6101's 12 elements (X1 finds only border b2) and 11 signals; paths and blocks within 6101 only
		assertEquals("[AA 0 0 0, BB 12 11 4] 4", found.stream().sorted().toList() + " "
				+ su.getSignallingService().findAllRoutes().size());
	}

	@Test
	void anItemThatCannotBeReadIsLeftOutAndTheRestOfItsFileIsRead() throws IOException {
		// a block of an unknown ATP system first in 6100.rsl
		Files.createDirectories(dir.resolve("variant/dat"));
		// The changed 6100.rsl is written first, and then parseCopyWithout skips that file. This
		// keeps the changed version, and Files.copy, which has no replace option here, would fail
		// on an existing file.
		Files.writeString(dir.resolve("variant/dat/6100.rsl"), Files.readString(SampleProject.PROJECT.resolve(
				"variant/dat/6100.rsl")).replaceFirst("<rsl>", "<rsl><block atp=\"ATB\" nodes=\"A-W W1-s W1 W1-m A-X1E\"/>"));
		ServiceUtility su = new ServiceUtility();
		parseCopyWithout("variant/dat/6100.rsl", su);
		// The bad block is left out, yet all 12 routes of the sample are still built from the rest
		// of the file.
		assertEquals(12, su.getSignallingService().findAllRoutes().size());
	}

	@Test
	void anObjectOnANodeSharedByTwoJunctionsStandsAtThePortOfItsRefNodeIdJunction() throws IOException {
		// W1 (ebt P) and crossing K (emt P, smt Q) and W2 (ebt Q): no track between them
		String rsl = """
				<rsl><station id="S" name="S"/><stationBorder id="W1-s" stationId="S" refNodeId="W1"/>
				<junction id="W1" type="weiche" start="W1-s" emt="W1-m" ebt="P"/>
				<junction id="K" type="kr" smt="Q" sbt="K-b" emt="P" ebt="K-d"/>
				<junction id="W2" type="weiche" start="W2-s" emt="W2-m" ebt="Q"/>
				<trackVacancyDetector id="P" type="axleCounter" refNodeId="W1"/>
				<trackVacancyDetector id="Q" type="axleCounter" refNodeId="K"/>
				""";
		// Nodes P and Q each end links of two junctions, and the refNodeId of each detector picks
		// which junction the detector is placed on.
		ServiceUtility su = SampleProject.parseVariant(dir, rsl,
				"W1-s W1 10,W1 W1-m 10,W1 P 50,P K 8,K Q 8,K K-b 8,K K-d 8,Q W2 50,W2 W2-s 10,W2 W2-m 10");
		Set<String> found = new HashSet<>();
		// Collects each route releasing point's position on each link of each element where it has
		// one.
		for (InfrastructureElement e : su.getInfrastructureElementService().findElements())
			for (RouteReleasingPoint rrp : su.getSignallingService().findRouteReleasingPointsByElement(e))
				for (Link l : e.getLinks())
					if (rrp.getPosition(l) != null)
						found.add(e.getName() + " " + l.getStartPort().getNumber() + "-" + l.getEndPort().getNumber() + "@"
								+ m(rrp.getPosition(l).getDistance().getMeter()));
		// P at port 3 of W1, 60 m from its start; Q at port 1 of K, at the end of K's 16 m link 3-1
		assertEquals(Set.of("W1 1-3@60", "W1 3-1@0", "K 3-1@16", "K 1-3@0"), found);
	}

	@Test
	void junctionsNextToEachOtherWithoutALinkAndAPortWithoutANodeAreBuilt() throws IOException {
		// W1 and W2 meet at their branch ports with no link between them; W1's emt W1-m is neither node nor link
		String rsl = """
				<rsl><station id="S" name="S"/><stationBorder id="SB" stationId="S" refNodeId="A"/>
				<stationBorder id="SB2" stationId="S" refNodeId="B"/>
				<junction id="W1" type="weiche" start="W1-s" emt="W1-m" ebt="W2"/>
				<junction id="W2" type="weiche" start="W2-s" emt="W2-m" ebt="W1"/>
				""";
		// The links join no W1 to W2 and name no W1-m, so W1's branch port can only be joined to
		// W2 directly, and its port 2 has nothing to connect to.
		ServiceUtility su = SampleProject.parseVariant(dir, rsl, "A SB 10,SB W1-s 10,W1-s W1 10,W2 W2-s 10,W2-s SB2 10,SB2 B 10,W2 W2-m 10");
		Map<String, InfrastructureElement> junctions = new HashMap<>();
		for (InfrastructureElement e : su.getInfrastructureElementService().findElements())
			if (e.getName() != null)
				junctions.put(e.getName(), e);
		// Port 3 is the branch side and port 2 the emt side, the same numbering the turnouts of
		// the sample show.
		assertSame(junctions.get("W2").findPort(3), junctions.get("W1").findPort(3).getNeighbour());
		assertNull(junctions.get("W1").findPort(2).getNeighbour());
	}

	private InfrastructureParser parseCopyWithout(String file, ServiceUtility su) throws IOException {
		Files.createDirectories(dir.resolve("variant/dat"));
		// The sample's four files are copied, except the one named, into the temporary folder,
		// which is then parsed as a project.
		for (String f : List.of("strecken.dat", "variant/dat/6000.rsl", "variant/dat/6100.rsl", "variant/dat/6101.rsl"))
			if (!f.equals(file))
				Files.copy(SampleProject.PROJECT.resolve(f), dir.resolve(f));
		InfrastructureParser parser = InfrastructureParser.getInstance(dir.resolve("variant"), su);
		parser.parse();
		return parser;
	}

	/** Signals, route releasing points, stops, timing points, station borders on the element. */
	static List<InfrastructureObject> objectsOn(SampleProject sample, InfrastructureElement e) {
		ServiceUtility su = sample.infrastructure;
		// Signals, route releasing points and measurement points come per element, but station
		// borders come per station.
		List<InfrastructureObject> on = new ArrayList<>(su.getSignallingService().findAbstractSignalsByElement(e));
		on.addAll(su.getSignallingService().findRouteReleasingPointsByElement(e));
		on.addAll(su.getOperationalPointService().findStopsByElement(e));
		on.addAll(su.getOperationalPointService().findMeasurementPointsByElement(e));
		on.addAll(su.getNetworkService().findStationBordersByStation(e.getStation()));
		// Dropping objects whose element is not e keeps only the station borders that lie on e
		// itself.
		on.removeIf(o -> o.getElement() != e);
		return on;
	}

	static InfrastructureElement element(SampleProject sample, String label) {
		// orElseThrow fails the test when no element has the label.
		return sample.infrastructure.getInfrastructureElementService().findElements().stream()
				.filter(e -> label(e).equals(label)).findFirst().orElseThrow();
	}

	/** A junction by its .rsl id, a track by its description "first node - last node". */
	static String label(InfrastructureElement e) {
		// Junctions carry a name; tracks have none and use their description instead.
		return e.getName() != null ? e.getName() : e.getDescription();
	}

	static String m(double meter) {
		// Rounds half up to one decimal and strips trailing zeros. toPlainString keeps 3240.0 as
		// "3240" instead of "3.24E+3", and 641.25 becomes "641.3".
		return BigDecimal.valueOf(meter).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String describe(InfrastructureObject o) {
		// Signals show their name and every other kind shows its type word; positions then follow
		// for links 1-2 and 2-1.
		String text = o instanceof AbstractSignal ? o.getName() : o instanceof Stop ? "stop"
				: o instanceof MeasurementPoint ? "timing" : o instanceof StationBorder ? "border" : "rrp";
		for (int[] l : new int[][] { { 1, 2 }, { 2, 1 } }) {
			RelativePosition p = o.getPosition(o.getElement().findLink(l[0], l[1]));
			// A null position means the object does not face that way, so that link is left out of
			// the text.
			if (p != null)
				text += " " + l[0] + "-" + l[1] + "@" + m(p.getDistance().getMeter());
		}
		return text;
	}
}
