package cymenia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.service.ServiceUtility;
import cymenia.parser.railsys7.infrastructure.InfrastructureParser;
import cymenia.parser.railsys7.rollingstock.RollingStockParser;
import cymenia.timetable.dto.Trip;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Duration;
import cymenia.units.Time;

/**
 * The sample RailSys project of example/railsys, parsed as a caller does, and
 * trips built on its station paths as example/SimulateSample.java does.
 */
public class SampleProject {
	/**
	 * This is a relative path, so tests using it must run with the project root as working
	 * directory.
	 */
	public static final Path PROJECT = Path.of("example/railsys");

	public final ServiceUtility infrastructure = new ServiceUtility();
	public final cymenia.rollingstock.service.ServiceUtility rollingStock = new cymenia.rollingstock.service.ServiceUtility();
	public final cymenia.timetable.service.ServiceUtility timetable = new cymenia.timetable.service.ServiceUtility();
	public final Network network;

	/**
	 * Each instance parses into its own new services, so a test may remove stations or networks
	 * without affecting another test.
	 */
	public SampleProject() {
		InfrastructureParser parser = InfrastructureParser.getInstance(PROJECT.resolve("variant"), infrastructure);
		parser.parse();
		network = parser.getNetwork();
		RollingStockParser.getInstance(PROJECT, rollingStock).parse();
	}

	public Station station(String code) {
		return infrastructure.getNetworkService().allStations(network).stream().filter(s -> s.getCode().equals(code))
				.findFirst().get();
	}

	/** The path of the station path of the station (AA or BB) with the name. */
	public LinkPath path(String station, String name) {
		return infrastructure.getNetworkService().findStationRouteByName(station(station), name).getPath();
	}

	/**
	 * A trip of the train definition (IC or RB) that stands a minute at the stop
	 * at the end of the start path, leaves at the departure, runs on the two run
	 * paths and ends at the stop at their end at the arrival; e.g. eastbound
	 * "AA", "west-1", "1-east", "BB", "west-1", westbound "BB", "east-2", "2-west", "AA", "east-2".
	 */
	public Trip trip(String number, String definition, String from, String startPath, String departurePath, String to,
			String arrivalPath, Time departure, Time arrival) {
		LinkPath start = path(from, startPath);
		// The run is a new path: the departure path in the start station followed by the arrival
		// path in the destination.
		LinkPath run = LinkPath.create();
		run.append(path(from, departurePath));
		run.append(path(to, arrivalPath));
		List<TripElement> course = List.of(
				TripElement.create(stopAtEnd(start), start, departure.add(Duration.fromSecond(-60)), departure),
				TripElement.create(stopAtEnd(run), run, arrival, arrival));
		return Trip.create(number, List.of(TripSection.create(
				rollingStock.getRollingStockService().findTrainDefinitionByCode(definition), course)));
	}

	/**
	 * Parses a variant of one line in the folder: the .rsl items, the links
	 * "start end length,..." (40 km/h) and a node for each link end.
	 */
	public static ServiceUtility parseVariant(Path dir, String rsl, String links) throws IOException {
		// A sorted set gives each link end one node, even when several links share it.
		Set<String> nodes = new TreeSet<>();
		for (String link : links.split(",")) {
			String[] v = link.split(" ");
			// E.g. "A B 10" gives <link start="A" end="B" length="10" vmax="40"
			// vmaxReverse="40"/>.
			rsl += "<link start=\"" + v[0] + "\" end=\"" + v[1] + "\" length=\"" + v[2] + "\" vmax=\"40\" vmaxReverse=\"40\"/>";
			nodes.addAll(List.of(v[0], v[1]));
		}
		for (String node : nodes)
			rsl += "<node id=\"" + node + "\"/>";
		Files.createDirectories(dir.resolve("variant/dat"));
		Files.writeString(dir.resolve("strecken.dat"), "STR=1 Test\n\n");
		// The caller's text opens the rsl element, and only the closing tag is added here.
		Files.writeString(dir.resolve("variant/dat/1.rsl"), rsl + "</rsl>");
		ServiceUtility su = new ServiceUtility();
		InfrastructureParser.getInstance(dir.resolve("variant"), su).parse();
		return su;
	}

	private cymenia.infrastructure.object.dto.Stop stopAtEnd(LinkPath path) {
		// Takes the first stop on the element at the end of the path, and throws
		// NoSuchElementException when there is none.
		return infrastructure.getOperationalPointService()
				.findStopsByElement(path.getEndPosition().getInfrastructureElement()).iterator().next();
	}
}
