/*
 * Drives InfrastructureSimulator with the test itself as event manager. Events that trains raise
 * toward the infrastructure are queued in toInfrastructure. Grants and location updates sent to
 * trains are collected, and terminations are recorded. Each helper hands a TrainSimulator one
 * event, then flush() feeds the queue to the infrastructure and returns the grants that built up.
 * start() also delivers those grants back to the train. Trains come from SampleProject trips, with
 * routes built by TripPathManager, and each test starts from fresh fields.
 */
package cymenia.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import cymenia.SampleProject;
import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.events.totrain.AbstractTrainEvent;
import cymenia.simulation.events.totrain.LeavePartialRouteEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainStartEvent;
import cymenia.simulation.events.totrain.TrainTerminateEvent;
import cymenia.simulation.events.totrain.UpdateLocationEvent;
import cymenia.simulation.infrastructure.InfrastructureSimulator;
import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.simulation.train.TrainSimulator;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Time;

/** InfrastructureSimulator granting routes (here for TripPathManager); flush() hands it what trains raised. */
class ResourceAllocationTest implements IEventManager {

	private final SampleProject s = new SampleProject();
	/**
	 * Built with this so that its grants come back through raiseEventToTrain and land in granted.
	 */
	private final InfrastructureSimulator infrastructure = new InfrastructureSimulator(this);
	private final List<ScheduledEvent> toInfrastructure = new ArrayList<>();
	private final List<MovementAuthorityGrantedEvent> granted = new ArrayList<>();
	/** What trains raised to themselves: the dynamics they plan, who terminates. */
	private final List<TrainDynamics> planned = new ArrayList<>();
	private final List<AbstractTrainSimulator> terminated = new ArrayList<>();
	/**
	 * Created at field initialisation, so with JUnit's default lifecycle each test gets a new IC
	 * 101 with nothing granted yet.
	 */
	private final TrainSimulator ic = train("IC 101", "IC", "AA", "west-1", "1-east", "BB", "west-1");

	@Test
	void holdsARequestWhileAResourceIsTakenAndGrantsItOnItsRelease() {
		// from A track 2 behind IC 101: no deadlock, but IC 101 has the line
		TrainSimulator follower = train("RB 303", "RB", "AA", "west-2", "2-east", "BB", "west-2");
		// IC 101 gets exactly one grant. The follower gets none, and the hinderance monitor lists
		// IC 101 as the only train hindering it.
		assertEquals(1, start(ic, time(5, 59, 0)).size());
		assertTrue(start(follower, time(6, 0, 0)).isEmpty());
		assertEquals(Set.of(ic), infrastructure.getHinderanceMonitor().getHinderanceMap().get(follower));

		// IC 101's rear leaves its partial routes (the first at its start) up to the one on the line
		List<PartialRoute> first = ic.getRoutes().get(0).getPartialRoutes(), line = ic.getRoutes().get(1).getPartialRoutes();
		// Leaving these three partial routes frees nothing the follower waits for. Only leaving
		// line.get(2) does.
		for (PartialRoute left : List.of(first.get(1), line.get(0), line.get(1))) {
			assertTrue(leave(ic, left, time(6, 1, 0)).isEmpty(), "still held after " + left);
		}
		Time release = time(6, 2, 10);
		List<MovementAuthorityGrantedEvent> grants = leave(ic, line.get(2), release);
		assertEquals(1, grants.size());
		assertSame(follower, grants.get(0).getListener());
		// The held request is granted at the release time itself, 6:02:10, not at a later time.
		assertEquals(0, release.compareTo(grants.get(0).getMovementAuthority().getLastGrantTime()));
	}

	@Test
	void refusesAFreeRouteWhoseGrantWouldDeadlockAndGrantsOneThatWouldNot() {
		start(ic, time(5, 59, 0));
		// from B track 1, where IC 101 heads, over the line IC 101 holds; its first route is free
		TrainSimulator fromTrack1 = train("RB 404", "RB", "BB", "east-1", "1-west", "AA", "east-2");
		// The route is free, yet the request is refused. No one is recorded as hindering the
		// train, because no train holds what it asked for.
		assertTrue(requestFirstRoute(fromTrack1).isEmpty());
		assertNull(infrastructure.getHinderanceMonitor().getHinderanceMap().get(fromTrack1), "nobody holds it");

		// the same from B track 2 leaves IC 101 its way to track 1
		TrainSimulator fromTrack2 = train("RB 202", "RB", "BB", "east-2", "2-west", "AA", "east-2");
		List<MovementAuthorityGrantedEvent> grants = requestFirstRoute(fromTrack2);
		assertEquals(1, grants.size());
		assertSame(fromTrack2, grants.get(0).getListener());
	}

	@Test
	void aRequestForRoutesThatDoNotJoinIsNotGranted() {
		// Routes 0 and 2 skip route 1, so the requested routes do not form one connected path.
		infrastructure.onEvent(RequestResourceEvent.createRouteRequest(time(6, 0, 0),
				List.of(ic.getRoutes().get(0), ic.getRoutes().get(2)), ic));
		assertTrue(flush().isEmpty());
	}

	@Test
	void aTrainPlansToHaltOnlyWhereItsTripStops() {
		// Every UpdateLocationEvent raised during start is captured in planned. Only the first
		// four planned speeds are checked, each reduced to zero or positive.
		start(ic, time(5, 59, 0));
		// at the stop on track 1 (1 min), the distant signal A-V1E, the exit signal A-X1E (an operational point it passes),
		// B-E at the end of its MA
		assertEquals("[0 km/h, >0, >0, 0 km/h]", planned.subList(0, 4).stream()
				.map(d -> d.getSpeed().getKilometerPerHour() > 0 ? ">0" : "0 km/h").toList().toString());
	}

	@Test
	void aTrainWhoseStartIsOffItsFirstPathTerminatesInsteadOfRunning() {
		TripSection section = ic.getTripSection();
		List<TripElement> course = new ArrayList<>(section.getCourse());
		// The first course element keeps its path and times but takes the second element's
		// operational point, so the trip starts at a point off its first path.
		course.set(0, TripElement.create(course.get(1).getOperationalPoint(), course.get(0).getPath(), time(5, 59, 0),
				time(6, 0, 0)));
		TrainSimulator lost = TrainSimulator.getInstance(this, TripSection.create(section.getTrainDefinition(), course),
				s.rollingStock.getRollingStockService().buildSimpleTrain(section.getTrainDefinition(), "IC 102"),
				ic.getRoutes());
		// One grant still comes through, but the train ends with status 0 and a
		// TrainTerminateEvent is raised for it.
		assertEquals(1, start(lost, time(5, 59, 0)).size());
		assertEquals(0, lost.getTrain().getStatus());
		assertTrue(terminated.contains(lost));
	}

	/**
	 * The start event is sent first, then the resulting grants are delivered back to the train.
	 * The second flush handles whatever the train raised on receiving them and must grant nothing
	 * more.
	 */
	private List<MovementAuthorityGrantedEvent> start(TrainSimulator train, Time time) {
		train.onEvent(TrainStartEvent.create(time, train));
		List<MovementAuthorityGrantedEvent> grants = flush();
		grants.forEach(train::onEvent);
		assertTrue(flush().isEmpty(), "releasing behind the train grants nothing");
		return grants;
	}

	/**
	 * Sends the request straight to the infrastructure, bypassing the train, for its first route
	 * only at 6:00:00.
	 */
	private List<MovementAuthorityGrantedEvent> requestFirstRoute(TrainSimulator train) {
		infrastructure.onEvent(RequestResourceEvent.createRouteRequest(time(6, 0, 0), train.getRoutes().get(0), train));
		return flush();
	}

	private List<MovementAuthorityGrantedEvent> leave(TrainSimulator train, PartialRoute partialRoute, Time time) {
		train.onEvent(LeavePartialRouteEvent.create(time, partialRoute, train));
		return flush();
	}

	private List<MovementAuthorityGrantedEvent> flush() {
		// Events are handled in FIFO order. Emptiness is rechecked on every pass, so events queued
		// while one is being handled are handled in the same flush.
		while (!toInfrastructure.isEmpty()) {
			infrastructure.onEvent(toInfrastructure.remove(0));
		}
		// The grants are copied before granted is cleared, so the returned list stays intact for
		// the next flush.
		List<MovementAuthorityGrantedEvent> grants = new ArrayList<>(granted);
		granted.clear();
		return grants;
	}

	/**
	 * The course values go to SampleProject.trip in order, with the trip times set to
	 * 6:01:00–6:06:00. Only the first trip section is used.
	 */
	private TrainSimulator train(String number, String definition, String... course) {
		TripSection section = s.trip(number, definition, course[0], course[1], course[2], course[3], course[4],
				time(6, 1, 0), time(6, 6, 0)).getTripSections().get(0);
		// The train's routes come from TripPathManager over the sample infrastructure, the same
		// way the routes are built in TripPathManagerTest.
		return TrainSimulator.getInstance(this, section,
				s.rollingStock.getRollingStockService().buildSimpleTrain(section.getTrainDefinition(), number),
				new TripPathManager(section, s.infrastructure).getRoutes());
	}

	private static Time time(int hour, int minute, int second) {
		return Time.getInstance(hour, minute, second);
	}

	@Override
	public void raiseEventToTrain(AbstractTrainEvent event) {
		// Only grants and location updates are kept; every other train event is dropped.
		if (event instanceof MovementAuthorityGrantedEvent grant) {
			granted.add(grant);
		} else if (event instanceof UpdateLocationEvent update) {
			planned.add(update.getTrainDynamics());
		}
	}

	@Override
	public void raiseEventToTrain(ScheduledEvent event, AbstractTrainSimulator train) {
		// Only terminations are recorded, together with the train they were raised for.
		if (event instanceof TrainTerminateEvent) {
			terminated.add(train);
		}
	}

	@Override
	public void raiseEventToInfrastructure(ScheduledEvent event) {
		toInfrastructure.add(event);
	}
}
