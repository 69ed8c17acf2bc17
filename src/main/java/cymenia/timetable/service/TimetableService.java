/*
 * Keeps stored trips in an in-memory list in insertion order; findAllTrips returns a read-only
 * view, so later stores show through it.
 */
package cymenia.timetable.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import cymenia.timetable.dto.Trip;

/** In-memory implementation of the timetable service. */
public class TimetableService implements ITimetableService {

    @Override
    public Trip storeTrip(Trip trip) {
        // No duplicate check: the same trip stored twice appears twice.
        this.trips.add(trip);
        return trip;
    }

    @Override
    public Collection<Trip> findAllTrips() {
        return Collections.unmodifiableList(this.trips);
    }

    private List<Trip> trips = new ArrayList<Trip>();
}
