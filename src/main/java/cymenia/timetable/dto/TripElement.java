package cymenia.timetable.dto;

import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.units.Duration;
import cymenia.units.Time;

/**
 * A scheduled stop or pass of a trip at an operational point.
 */
public class TripElement {

	/**
	 * @param path the path on which the train reaches the operational point
	 *             (for the first element: a path that contains it)
	 */
	public static TripElement create(IOperationalPoint operationalPoint, LinkPath path, Time arrivalTime,
			Time departureTime) {
		return new TripElement(operationalPoint, path, arrivalTime, departureTime);
	}

	public IOperationalPoint getOperationalPoint() {
		return operationalPoint;
	}

	public LinkPath getPath() {
		return path;
	}

	public Time getArriverTime() {
		return arrivalTime;
	}

	public Time getDepartureTime() {
		return departureTime;
	}

	/**
	 * @return departure less arrival
	 */
	public Duration getDwellTimespan() {
		return departureTime.getDifference(arrivalTime);
	}

	private TripElement(IOperationalPoint operationalPoint, LinkPath path, Time arrivalTime, Time departureTime) {
		this.operationalPoint = operationalPoint;
		this.path = path;
		this.arrivalTime = arrivalTime;
		this.departureTime = departureTime;
	}

	private IOperationalPoint operationalPoint;
	private LinkPath path;
	private Time arrivalTime;
	private Time departureTime;
}
