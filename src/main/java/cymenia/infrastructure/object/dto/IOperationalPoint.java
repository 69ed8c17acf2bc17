package cymenia.infrastructure.object.dto;

/**
 * An object at which a timetable can schedule a train: a stop, a timing point
 * or a signal of a station track.
 */
public interface IOperationalPoint {

	String getTrackId();

}
