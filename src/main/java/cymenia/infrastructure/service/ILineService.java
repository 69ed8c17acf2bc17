package cymenia.infrastructure.service;

import java.util.Collection;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Station;

/** Service providing access to line composition: which stations lie on
 * which lines. */
public interface ILineService {

    /** Returns the stations of the line, or an empty collection. */
    public Collection<Station> findStationsByLine(Line line);

    /** Returns the lines through the station, or an empty collection. */
    public Collection<Line> findLinesByStation(Station station);

    public void addStationToLine(Line line, Station station);

    public void removeStationFromLine(Line line, Station station);
}
