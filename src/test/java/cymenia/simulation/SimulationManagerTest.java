package cymenia.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import cymenia.SampleProject;
import cymenia.simulation.train.TrainSimulator;
import cymenia.timetable.dto.Trip;
import cymenia.units.Time;

/** Runs on the sample; termination times (s of the day) are read from the TrainTerminateEvents printed. */
class SimulationManagerTest {

	/** Fastest and slowest line speeds on the runs (m/s): X1-3 - b2; slips and turnout branches. */
	private static final double FASTEST = 120 / 3.6, SLOWEST = 40 / 3.6, SIX = 6 * 3600;

	private final SampleProject s = new SampleProject();
	private final Trip ic = ic(4);
	private final Trip rb = s.trip("RB 202", "RB", "BB", "east-2", "2-west", "AA", "east-2", time(6, 1), time(6, 6));

	@Test
	void runSimulatesEachTripStartingNotAfterEightToItsEnd() {
		SimulationManager simulation = manager(ic, rb,
				s.trip("RB 303", "RB", "AA", "west-2", "2-east", "BB", "west-2", time(9, 0), time(9, 5)));
		Map<String, Double> ends = terminations(simulation::run);

		assertEquals(Set.of("IC 101", "RB 202"), ends.keySet());
		assertEquals(Map.of("IC 101", 2, "RB 202", 2), statuses(simulation), "RB 303 starts after 8:00");
		assertTrue(simulation.getTrainLocation().isEmpty());
		// IC 101 runs unhindered: not faster than the fastest line speed, not later than its schedule
		double icRun = ends.get("IC 101") - SIX;
		assertTrue(icRun >= runLength(ic) / FASTEST && icRun <= 240, "IC 101 runs " + icRun + " s");
		// RB 202 gets the line when IC 101's rear clears D1 99 m before its stop, dwells 1 min, runs
		double rbAfterIc = ends.get("RB 202") - ends.get("IC 101");
		assertTrue(rbAfterIc >= runLength(rb) / FASTEST - 99 / (80 / 3.6) && rbAfterIc <= 60 + runLength(rb) / SLOWEST,
				"RB 202 ends " + rbAfterIc + " s after IC 101");
	}

	@Test
	void runIndividualSimulatesTheTripAloneWithoutWaiting() {
		SimulationManager simulation = manager(ic, rb);
		double together = terminations(simulation::run).get("RB 202");
		double alone = terminations(() -> simulation.run_individual(rb)).get("RB 202");
		assertEquals(Map.of("RB 202", 2), statuses(simulation));
		assertTrue(alone < together, alone + " s alone, " + together + " s behind IC 101");
		assertTrue(alone - (SIX + 60) >= runLength(rb) / FASTEST && alone <= SIX + 6 * 60);
	}

	@Test
	void reserveRateStretchesTheRunningTimeTowardsTheSchedule() {
		SimulationManager simulation = manager();
		// 2 minutes is less than IC 101's minimum running time: it runs at line speed
		double tight = terminations(() -> simulation.run_individual(ic(2))).get("IC 101") - SIX;
		double generous = terminations(() -> simulation.run_individual(ic(6))).get("IC 101") - SIX;

		assertTrue(tight > 120 && tight >= runLength(ic) / FASTEST, "tight " + tight + " s");
		assertTrue(generous > tight && generous <= 360 && generous >= 0.9 * 360, "generous " + generous + " s");
	}

	private Trip ic(int arrivalMinute) {
		return s.trip("IC 101", "IC", "AA", "west-1", "1-east", "BB", "west-1", time(6, 0), time(6, arrivalMinute));
	}

	private SimulationManager manager(Trip... trips) {
		for (Trip trip : trips) {
			s.timetable.getTimetableService().storeTrip(trip);
		}
		return SimulationManager.getInstance(s.infrastructure, s.rollingStock, s.timetable);
	}

	private static Time time(int hour, int minute) {
		return Time.getInstance(hour, minute, 0);
	}

	/** From the first stop to the last (m). */
	private static double runLength(Trip trip) {
		return trip.getTripSections().get(0).getCourse().get(1).getPath().getLength().getMeter();
	}

	/** Status of each simulated train by number. */
	private static Map<String, Integer> statuses(SimulationManager simulation) {
		return simulation.getListeners().stream().filter(TrainSimulator.class::isInstance)
				.map(l -> ((TrainSimulator) l).getTrain()).collect(Collectors.toMap(t -> t.getNumber(), t -> t.getStatus()));
	}

	private static Map<String, Double> terminations(Runnable job) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("\\[TrainTerminateEvent\\]:(\\d+):(\\d+):([\\d.]+) :SimpleTrain \\[number=([^,]+),")
				.matcher(printed.toString());
		Map<String, Double> ends = new HashMap<>();
		while (m.find()) {
			double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
					+ Double.parseDouble(m.group(3));
			assertNull(ends.put(m.group(4), seconds), m.group(4) + " terminates twice");
		}
		return ends;
	}
}
