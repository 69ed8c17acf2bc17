package cymenia.infrastructure.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Station;

/** Implementation of service providing access to line composition. */
public class LineService implements ILineService {
    /**
     * Keeps two mirrored indexes, line to stations and station to lines, and every change below
     * updates both so either lookup sees the same pairs. A missing entry yields a fresh modifiable
     * empty list; an existing one yields a read-only live view.
     */
    @Override
    public Collection<Station> findStationsByLine(Line line) {
        Map<Integer, Station> stations = this.lineToStations.get(line.getId());
        if (stations != null) {
            return Collections.unmodifiableCollection(stations.values());
        } else {
            return new ArrayList<Station>();
        }
    }

    @Override
    public Collection<Line> findLinesByStation(Station station) {
        Map<Integer, Line> lines = this.stationToLines.get(station.getId());
        if (lines != null) {
            return Collections.unmodifiableCollection(lines.values());
        } else {
            return new ArrayList<Line>();
        }
    }

    @Override
    public void addStationToLine(Line line, Station station) {
        // Insert the station to line's station map
        Map<Integer, Station> stations = this.lineToStations.get(line.getId());
        if (stations == null) {
            stations = new HashMap<Integer, Station>();
            this.lineToStations.put(line.getId(), stations);
        }
        // Keyed by ID, so adding the same pair twice leaves one entry.
        stations.put(station.getId(), station);
        // Reverse information of the above stuff: insert the line to the station's line map
        Map<Integer, Line> lines = this.stationToLines.get(station.getId());
        if (lines == null) {
            lines = new HashMap<Integer, Line>();
            this.stationToLines.put(station.getId(), lines);
        }
        lines.put(line.getId(), line);
    }

    /**
     * Emptied inner maps are kept; lookups then return an empty view.
     */
    @Override
    public void removeStationFromLine(Line line, Station station) {
        // Try to remove the line from station's map
        Map<Integer, Line> lines = this.stationToLines.get(station.getId());
        if (lines != null && lines.containsKey(line.getId())) {
            lines.remove(line.getId());
        }
        // Try to remove the station from line's map
        Map<Integer, Station> stations = this.lineToStations.get(line.getId());
        if (stations != null && stations.containsKey(station.getId())) {
            stations.remove(station.getId());
        }
    }

    /**
     * Detaches the station from every line it is on, then drops its own entry. A station on no
     * line has nothing in either index, so the method returns early.
     */
    void cascadeDelete(Station station) {
        Map<Integer, Line> lines = this.stationToLines.get(station.getId());
        if (lines != null) {
            // Iterate over all station's lines
            for (Integer lineId : lines.keySet()) {
                // Retrieve the line's station map
                Map<Integer, Station> stations = this.lineToStations.get(lineId);
                if (stations != null) {
                    // If stations are contained, delete the station from the map
                    stations.remove(station.getId());
                }
            }
        } else {
            return;
        }
        // Finally, delete station's line map
        this.stationToLines.remove(station.getId());
    }

    /**
     * Mirror of the station case: removes the line from each of its stations, then drops the
     * line's entry.
     */
    void cascadeDelete(Line line) {
        Map<Integer, Station> stations = this.lineToStations.get(line.getId());
        if (stations != null) {
            // Iterate over all stations belonging to deleted line
            for (Integer stationId : stations.keySet()) {
                Map<Integer, Line> lines = this.stationToLines.get(stationId);
                if (lines != null) {
                    // If a station has some lines, delete given line from the map
                    lines.remove(line.getId());
                }
            }
        } else {
            return;
        }
        // Finally, delete line's station map
        this.lineToStations.remove(line.getId());
    }

    /** Map with line IDs as keys and maps of their corresponding stations.
     * - keys: line IDs.
     * - values: maps of line's stations, mapped by their IDs */
    private Map<Integer, Map<Integer, Station>> lineToStations = new HashMap<Integer, Map<Integer, Station>>();
    /** Map with station IDs as keys and maps of their corresponding lines.
     * - keys: station IDs.
     * - values: maps of station's lines, mapped by their IDs */
    private Map<Integer, Map<Integer, Line>> stationToLines = new HashMap<Integer, Map<Integer, Line>>();
}
