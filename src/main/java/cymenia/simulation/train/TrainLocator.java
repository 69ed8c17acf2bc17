/*
 * Keeps a train's latest dynamics snapshot and its location, which is the backward path of train
 * length behind the head. initialize places the head at the first course stop at rest;
 * updateLocation replaces both values from new dynamics along a movement authority path. The
 * target-status methods cut the authority path between the current head and a target and let the
 * calculator estimate arrival time: edge lengths are divided by the links' maximum speeds and the
 * result is scaled by one plus the reserve rate. Until initialize or updateLocation runs, dynamics
 * and location are null.
 */
package cymenia.simulation.train;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.runingdynamics.SimpleRunningDynamicsCalculator;
import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Acceleration;
import cymenia.units.Coordinate;
import cymenia.units.Duration;
import cymenia.units.Time;
import cymenia.units.Velocity;

/**
 * Monitors train location - and stores running dynamics of the train
 * on its location (part from trip)
 */
public class TrainLocator {
	TrainLocator(TripSection tripSection, SimpleTrain train) {
		this.train = train;
		this.tripSection = tripSection;
		this.calculator = new SimpleRunningDynamicsCalculator(this.train.getDefinition());
	}

	public SimpleTrain getTrain() {
		return train;
	}

	public LinkPath geteTrainLocation() {
		return location;
	}

	TrainDynamics getDynamics() {
		return dynamics;
	}

	void updateLocation(TrainDynamics trainDynamics, LinkPath path) {
		this.dynamics = trainDynamics;
		/*
		 * current location - backward path based on MA path
		 */
		this.location = path.getBackwardPartialPath(trainDynamics.getHeadPosition(), this.train.getDefinition().getLength());
	}

	void updateTrainDynamicsByTime(Time time) {
		// Moves the snapshot to a new time with the same head and speed; acceleration resets to
		// Acceleration.AsNull through the three-argument constructor.
		this.dynamics = new TrainDynamics(time, this.dynamics.getHeadPosition(), this.dynamics.getSpeed());
	}

	boolean initialize(Time time) {
		InfrastructureObject startObject = (InfrastructureObject) this.tripSection.getCourse().get(0).getOperationalPoint();
		LinkPath startPath = this.tripSection.getCourse().get(0).getPath();
		RelativePosition startHeadPosition = null;
		// The first edge, in path order, whose link has a position for the start object gives the
		// head.
		for (IEdge edg : startPath.getEdges()) {
			LinkEdge linkEdg = (LinkEdge) edg;
			RelativePosition pos = startObject.getPosition(linkEdg.getLink());
			if (pos != null) {
				startHeadPosition = pos;
				break;
			}
		}
		if (startHeadPosition == null) {
			// The state is left untouched when the start object lies on none of the path's links.
			return false;
		}
		this.dynamics = new TrainDynamics(time, startHeadPosition, Velocity.fromKilometerPerHour(0),
				Acceleration.fromMeterPerSquareSecond(0));
		/*
		 * start location - backward path based on the path of the first trip element
		 */
		this.location = startPath.getBackwardPartialPath(startHeadPosition, this.train.getDefinition().getLength());
		return true;
	}

	public TrainDynamics calculateTargetStatus(TrainDynamics status, RelativePosition targetPosition,
			MovementAuthority ma,
			double reserveRate) {
		// The target speed is the maximum speed of the target's link.
		Velocity maxAllowedTargetSpeed = targetPosition.getLink().getGeometry().getMaxVelocity();
		LinkPath path = getPath(ma, status.getHeadPosition(), targetPosition);
		// A null result means the target is not reachable forward along the authority path.
		if (path != null) {
			return calculator.calculateTargetStatus(status, targetPosition, maxAllowedTargetSpeed, path, reserveRate);
		} else {
			return null;
		}
	}
	
	public TrainDynamics calculateTargetStatusToStop(TrainDynamics status, RelativePosition targetPosition,
			MovementAuthority ma,
			double reserveRate) {
		LinkPath path = getPath(ma, status.getHeadPosition(), targetPosition);
		if (path != null) {
			return calculator.calculateTargetStatus(status, targetPosition, Velocity.fromKilometerPerHour(0), path, reserveRate);
		} else {
			return null;
		}
	}

	public List<Coordinate> getCoordinates() {
		List<Coordinate> coordinates = new ArrayList<>();
		for (IEdge edge : location.getEdges()) {
			coordinates.addAll(edge.getCoordinates());
		}
		return coordinates;
	}

	Duration calculateMinRunningTime(LinkPath path) {
		return calculator.calcuateMinRunningTime(path);
	}

	/**
	 * Returns the part of the movement authority path between the given positions,
	 * or null if it cannot be built
	 */
	private LinkPath getPath(MovementAuthority ma, RelativePosition start, RelativePosition end) {
		List<LinkEdge> edges = new ArrayList<>();
		for (int i = 0; i < ma.getMAPath().getEdges().size(); ++i) {
			LinkEdge linkEdge = (LinkEdge) ma.getMAPath().getEdges().get(i);
			// Edges before the start link are skipped, and an end link met before the start link
			// is ignored.
			if (edges.size() == 0) {
				if (linkEdge.getLink().equals(start.getLink())) {
					if (linkEdge.getLink().equals(end.getLink())) {
						// An end behind the start on the same link is rejected; equal distances
						// give a zero-length edge.
						if (end.getDistance().getMeter() < start.getDistance().getMeter()) {
							return null;
						}
						edges.add(LinkEdge.create(start.getLink(), start.getDistance(), end.getDistance()));
						return LinkPath.create(edges);
					} else {
						// The start link contributes an edge that begins at the start distance;
						// the path then continues on later authority edges.
						edges.add(LinkEdge.createFromStart(start.getLink(), start.getDistance()));
					}
				}
			} else {
				if (linkEdge.getLink().equals(end.getLink())) {
					edges.add(LinkEdge.createToEnd(end.getLink(), end.getDistance()));
					return LinkPath.create(edges);
				} else {
					// Intermediate authority edges are copied as they are. Example: edges A, B, C
					// with the start at 50 m on A and the end at 30 m on C give [A from 50 m, B, C
					// to 30 m].
					edges.add(linkEdge);
				}
			}
		}
		// Reached when the start link or a following end link is absent from the authority path.
		return null;
	}

	private SimpleTrain train;
	private TripSection tripSection;
	private TrainDynamics dynamics;
	private LinkPath location;
	private SimpleRunningDynamicsCalculator calculator;
}
