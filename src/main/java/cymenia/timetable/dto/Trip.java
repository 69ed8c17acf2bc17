package cymenia.timetable.dto;

import java.util.Collections;
import java.util.List;

import cymenia.units.Time;

/**
 * A train run under a train number, made of trip sections.
 */
public class Trip {

	public static Trip create(String number, List<TripSection> tripSections) {
		return new Trip(number, tripSections);
	}

	public String getNumber() {
		return number;
	}

	public List<TripSection> getTripSections() {
		return Collections.unmodifiableList(tripSections);
	}

	/**
	 * @return the start time of the first trip section
	 */
	public Time getStartTime() {
		return tripSections.get(0).getStartTime();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Trip [number=");
		sb.append(number); sb.append(", start="); sb.append(getStartTime()); sb.append("]");
		return sb.toString();
	}

	private Trip(String number, List<TripSection> tripSections) {
		this.number = number;
		this.tripSections = tripSections;
	}

	private String number;
	private List<TripSection> tripSections;
}
