package cymenia.timetable.service;

import java.util.Collection;

import cymenia.timetable.dto.Trip;

/** Service providing access to the trips of a timetable. */
public interface ITimetableService {

    /** Persists the trip.
     * @return {@code trip} The persisted trip. */
    public Trip storeTrip(Trip trip);

    /** Returns all stored trips. */
    public Collection<Trip> findAllTrips();
}
