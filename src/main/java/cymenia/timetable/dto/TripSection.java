package cymenia.timetable.dto;

import java.util.Collections;
import java.util.List;

import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.rollingstock.dto.TrainDefinition;
import cymenia.units.Time;

/**
 * Part of a trip run with one train definition: its course of trip elements.
 */
public class TripSection {

	public static TripSection create(TrainDefinition trainDefinition, List<TripElement> course) {
		return new TripSection(trainDefinition, course);
	}

	public TrainDefinition getTrainDefinition() {
		return trainDefinition;
	}

	public List<TripElement> getCourse() {
		return Collections.unmodifiableList(course);
	}

	/**
	 * @return the arrival time at the first element
	 */
	public Time getStartTime() {
		return course.get(0).getArriverTime();
	}

	/**
	 * @return the path from the element of the index to the next element
	 */
	public LinkPath getNextPath(int opIndex) {
		return course.get(opIndex + 1).getPath();
	}

	private TripSection(TrainDefinition trainDefinition, List<TripElement> course) {
		this.trainDefinition = trainDefinition;
		this.course = course;
	}

	private TrainDefinition trainDefinition;
	private List<TripElement> course;
}
