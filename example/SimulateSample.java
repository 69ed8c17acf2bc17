import java.nio.file.Path;
import java.util.List;

import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.object.dto.Stop;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.service.INetworkService;
import cymenia.infrastructure.service.ServiceUtility;
import cymenia.parser.railsys7.infrastructure.InfrastructureParser;
import cymenia.parser.railsys7.rollingstock.RollingStockParser;
import cymenia.rollingstock.dto.TrainDefinition;
import cymenia.simulation.SimulationManager;
import cymenia.timetable.dto.Trip;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Time;

/**
 * Parses the sample RailSys project, builds trips on its station paths and
 * simulates them: all trips starting not after 8:00 together, then one alone.
 * Run from the project root: java -cp target/classes example/SimulateSample.java example/railsys
 */
public class SimulateSample {

	public static void main(String[] args) {
		Path project = Path.of(args[0]);
		ServiceUtility infrastructure = new ServiceUtility();
		InfrastructureParser parser = InfrastructureParser.getInstance(project.resolve("variant"), infrastructure);
		parser.parse();
		cymenia.rollingstock.service.ServiceUtility rollingStock = new cymenia.rollingstock.service.ServiceUtility();
		RollingStockParser.getInstance(project, rollingStock).parse();
		cymenia.timetable.service.ServiceUtility timetable = new cymenia.timetable.service.ServiceUtility();

		INetworkService network = infrastructure.getNetworkService();
		Station astadt = findStation(network, parser.getNetwork(), "AA");
		Station bdorf = findStation(network, parser.getNetwork(), "BB");
		TrainDefinition ic = rollingStock.getRollingStockService().findTrainDefinitionByCode("IC");
		TrainDefinition rb = rollingStock.getRollingStockService().findTrainDefinitionByCode("RB");

		// eastbound IC from Astadt track 1 to Bdorf track 1; westbound RB from Bdorf track 2 to Astadt
		// track 2, which must wait for the IC to leave the single-track line; a late RB after 8:00
		List<Trip> trips = List.of(
				createTrip(infrastructure, "IC 101", ic, astadt, "west-1", "1-east", bdorf, "west-1", Time.getInstance(6, 0, 0), Time.getInstance(6, 4, 0)),
				createTrip(infrastructure, "RB 202", rb, bdorf, "east-2", "2-west", astadt, "east-2", Time.getInstance(6, 1, 0), Time.getInstance(6, 6, 0)),
				createTrip(infrastructure, "RB 303", rb, astadt, "west-2", "2-east", bdorf, "west-2", Time.getInstance(9, 0, 0), Time.getInstance(9, 5, 0)));
		for (Trip trip : trips) {
			timetable.getTimetableService().storeTrip(trip);
			System.out.println(trip);
		}

		SimulationManager simulation = SimulationManager.getInstance(infrastructure, rollingStock, timetable);
		System.out.println("run():");
		simulation.run();
		System.out.println("run_individual(" + trips.get(1).getNumber() + "):");
		simulation.run_individual(trips.get(1));
	}

	private static Station findStation(INetworkService network, Network parsed, String code) {
		return network.allStations(parsed).stream().filter(s -> s.getCode().equals(code)).findFirst().get();
	}

	/**
	 * A trip that waits one minute at the stop at the end of the start path, then
	 * runs on the departure path and the arrival path to the stop at its end.
	 */
	private static Trip createTrip(ServiceUtility infrastructure, String number, TrainDefinition definition,
			Station from, String startPath, String departurePath, Station to, String arrivalPath, Time departure, Time arrival) {
		INetworkService network = infrastructure.getNetworkService();
		LinkPath start = network.findStationRouteByName(from, startPath).getPath();
		LinkPath run = LinkPath.create();
		run.append(network.findStationRouteByName(from, departurePath).getPath());
		run.append(network.findStationRouteByName(to, arrivalPath).getPath());
		TripElement first = TripElement.create(stopAtEnd(infrastructure, start), start,
				departure.add(cymenia.units.Duration.fromSecond(-60)), departure);
		TripElement last = TripElement.create(stopAtEnd(infrastructure, run), run, arrival, arrival);
		return Trip.create(number, List.of(TripSection.create(definition, List.of(first, last))));
	}

	private static Stop stopAtEnd(ServiceUtility infrastructure, LinkPath path) {
		return infrastructure.getOperationalPointService()
				.findStopsByElement(path.getEndPosition().getInfrastructureElement()).iterator().next();
	}
}
