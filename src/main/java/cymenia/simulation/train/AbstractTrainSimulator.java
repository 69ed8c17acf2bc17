/*
 * Base class for simulated drivers, which listen for scheduled events and react to them. onEvent
 * dispatches each event by type to handlers that subclasses implement, while location updates are
 * handled here: the locator recomputes the occupied path from new dynamics along the current
 * movement authority path. Shared state includes the trip section, the locator, the last granted
 * authority, the index of the last reached operational point and per-stop arrival deviations.
 * setReserveRate turns the slack in the timetable into the factor that the locator uses to stretch
 * the minimum running time. Equality and hashing use the train alone.
 */
package cymenia.simulation.train;

import java.util.LinkedHashSet;
import java.util.Set;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.events.EventListener;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.events.totrain.AbstractTrainEvent;
import cymenia.simulation.events.totrain.ArriveDistantSignalEvent;
import cymenia.simulation.events.totrain.ArriveEndSignalEvent;
import cymenia.simulation.events.totrain.ArriveOperationalPointEvent;
import cymenia.simulation.events.totrain.DepartureOperationalPointEvent;
import cymenia.simulation.events.totrain.LeavePartialRouteEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainStartEvent;
import cymenia.simulation.events.totrain.TrainTerminateEvent;
import cymenia.simulation.events.totrain.UpdateLocationEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Duration;

/**
 * Driver interface for train - base class
 * Monitors location (LinkPath object) based on running dynamics modeling
 * Defines driving task - reaction to movement authority, signal and
 *    operational point events
 */
public abstract class AbstractTrainSimulator extends EventListener {

	protected AbstractTrainSimulator(IEventManager eventManager, TripSection tripSection, SimpleTrain train) {
		super(eventManager);
		this.tripSection = tripSection;
		this.train = train;
		this.locator = new TrainLocator(tripSection, train);
		this.ma = null;
		// One slot per course stop; the slots stay null until subclasses fill them, and
		// setReserveRate reads the slot at reachedOPIndex.
		this.arriveDeviations = new Duration[this.tripSection.getCourse().size()];
	}

	@Override
	public void onEvent(ScheduledEvent event) {

		// The checks are independent ifs on instanceof, so an event whose class extends several of
		// these types runs every matching handler in this order.
		if (event instanceof MovementAuthorityGrantedEvent) {
			// clearAllEvents runs before the subclass handler, so anything the handler schedules
			// comes after the clear.
			this.clearAllEvents();
			onMovementAuthorityGrantedEvent((MovementAuthorityGrantedEvent) event);
		}
		if (event instanceof UpdateLocationEvent) {
			onUpdateLocationEvent((UpdateLocationEvent) event);
		}
		if (event instanceof TrainStartEvent) {
			onTrainStartEvent((TrainStartEvent) event);
		}
		if (event instanceof TrainTerminateEvent) {
			onTrainTerminateEvent((TrainTerminateEvent) event);
			// With the default traceNumber of "-1", every termination is printed; eventCount is
			// static, so numbering is shared across all simulators.
			if (traceNumber.equals("-1")) {
				System.out.println(eventCount + " " + event.toString());
				++eventCount;
			}
		}

		/*
		 * Events related to specific infrastructure objects:
		 */

		if (event instanceof ArriveOperationalPointEvent) {
			onArriveOperationalPointEvent((ArriveOperationalPointEvent) event);
		}
		if (event instanceof DepartureOperationalPointEvent) {
			onDepartureOperationalPointEvent((DepartureOperationalPointEvent) event);
		}
		// distant signal:
		if (event instanceof ArriveDistantSignalEvent) {
			onArriveDistantSignalEvent((ArriveDistantSignalEvent) event);
		}
		// main signal
		if (event instanceof ArriveEndSignalEvent) {
			onArriveEndSignalEvent((ArriveEndSignalEvent) event);
		}
		if (event instanceof LeavePartialRouteEvent) {
			onLeavePartialRouteEvent((LeavePartialRouteEvent) event);
		}
		// Traces by the event listener's train number, not necessarily this simulator's train.
		if (event instanceof AbstractTrainEvent
				&& ((AbstractTrainEvent) event).getListener().getTrain().getNumber().equals(traceNumber)) {
			System.out.println(eventCount + " " + event.toString());
			++eventCount;
		}
	}

	protected abstract void onMovementAuthorityGrantedEvent(MovementAuthorityGrantedEvent event);

	/**
	 * Requires an authority to have been granted already, since the new location is cut from ma's
	 * path.
	 */
	protected void onUpdateLocationEvent(UpdateLocationEvent event) {
		locator.updateLocation(event.getTrainDynamics(), ma.getMAPath());
	}

	protected abstract void onTrainStartEvent(TrainStartEvent event);

	protected abstract void onTrainTerminateEvent(TrainTerminateEvent event);

	protected abstract void onArriveDistantSignalEvent(ArriveDistantSignalEvent event);

	protected abstract void onArriveOperationalPointEvent(ArriveOperationalPointEvent event);

	protected abstract void onDepartureOperationalPointEvent(DepartureOperationalPointEvent event);

	protected abstract void onArriveEndSignalEvent(ArriveEndSignalEvent event);

	protected abstract void onLeavePartialRouteEvent(LeavePartialRouteEvent event);

	/*
	 *  @return occupied elements on the train path
	 */
	public abstract Set<IInfrastructureResource> getOccupiedResources();

	/**
	 * @return capacity required for the scheduled train trip
	 */
	public abstract LinkedHashSet<IInfrastructureResource> getMaximumRequiredResources();

	/**
	 * @return the simulated train
	 */
	public SimpleTrain getTrain() {
		return train;
	}

	/**
	 * @return Scheduled trip 
	 */
	public TripSection getTripSection() {
		return tripSection;
	}
	/**
	 * @return current location of the train as partial path between
	 * its rear and head position
	 */
	public LinkPath getTrainLocation() {
		return locator.geteTrainLocation();
	}

	public RelativePosition getTrainHead() {
		// The location path runs from rear to head, so the head is its end position; this needs
		// the locator to be initialized first.
		return getTrainLocation().getEndPosition();
	}

	public RelativePosition getTrainRear() {
		return getTrainLocation().getStartPosition();
	}

	/**
	 * @return Locator - describing train status on its location
	 */
	public TrainLocator getTrainLocator() {
		return locator;
	}

	/**
	 * @return last movement authority granted to the train
	 */
	public MovementAuthority getMovementAuthority() {
		return ma;
	}

	@Override
	public int hashCode() {
		// Hash and equality use the train only, so a simulator can serve as a map key for its
		// train; getClass in equals still separates different subclasses.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((train == null) ? 0 : train.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractTrainSimulator other = (AbstractTrainSimulator) obj;
		if (train == null) {
			if (other.train != null)
				return false;
		} else if (!train.equals(other.train))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder("AbstractTrainSimulator [train=").append(train).append("]").toString();
	}

	/**
	 * Requires reachedOPIndex to name a stop that has a next stop, with its deviation already set.
	 */
	protected void setReserveRate() {
		LinkPath path = getTripSection().getNextPath(reachedOPIndex);
		Duration minRunningTime = locator.calculateMinRunningTime(path);
		// Scheduled time is the next stop's arrival minus this stop's departure.
		Duration scheduledRunningTime = getTripSection().getCourse().get(reachedOPIndex + 1).getArriverTime()
				.getDifference(getTripSection().getCourse().get(reachedOPIndex).getDepartureTime());
		// Example: scheduled 600 s, minimum 500 s, deviation 40 s give 60 s of reserve.
		Duration reserveTime = Duration.fromTotalMilliSecond(scheduledRunningTime.getTotalMilliSecond()
				- minRunningTime.getTotalMilliSecond() - arriveDeviations[reachedOPIndex].getTotalMilliSecond());
		if (reserveTime.getTotalMilliSecond() < 0.0) {
			// A late train has no slack, so it runs at the minimum time.
			reserveRate = 0.0;
		} else {
			// Continuing the example: 60/500 = 0.12, so running times are scaled by 1.12 (500 s
			// becomes 560 s).
			reserveRate = reserveTime.getTotalMilliSecond() / minRunningTime.getTotalMilliSecond();
		}
	}

	private TripSection tripSection;
	private SimpleTrain train;
	/**
	 * -1 means no operational point has been reached yet.
	 */
	protected int reachedOPIndex = -1;
	protected double reserveRate = 0.0;
	protected Duration[] arriveDeviations;
	protected TrainLocator locator;
	protected MovementAuthority ma;
	private static int eventCount = 1;
	protected static String traceNumber = "-1";
}
