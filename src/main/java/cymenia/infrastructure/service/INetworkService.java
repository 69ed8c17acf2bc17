package cymenia.infrastructure.service;

import java.util.Collection;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.object.dto.StationBorder;
import cymenia.infrastructure.path.dto.StationPath;

/**
 * Service for the network model: networks, their stations and lines, and each station's borders
 * and named station routes. Each store method assigns a fresh ID when the object's ID is null and
 * returns the same object it was given, so the caller's reference already carries the ID. In
 * NetworkService, removing a network also removes its stations and lines, and removing a station
 * removes its routes and borders. Routes are filed by name within a station, so storing a second
 * route with an existing name replaces the first. findStationRouteByName returns null when nothing
 * matches, while the other finders return an empty collection instead of null.
 */
public interface INetworkService {

    /** Returns a collection of all networks. */
    public Collection<Network> allNetworks();

    /** Persists the provided network.
     *  @param inNetwork Network to persist. If {@code id} parameter is
     *  {@code null}, the network is assigned a new ID prior to persistence.
     *  @return {@code inNetwork} Network with assigned ID. */
    public Network storeNetwork(Network inNetwork);

    /** Removes the network from persistence storage. */
    public void removeNetwork(Network network);

    /** Returns a collection of all stations described in the provided
     *  network.
     *  @param network Network to return stations from. */
    public Collection<Station> allStations(Network network);

    /** Persists the provided station.
     *  @param inStation Station element to persist. If {@code id} parameter is
     *  {@code null}, the station is assigned a new ID prior to persistence.
     *  @return {@code inStation} Station with assigned ID. */
    public Station storeStation(Station inStation);

    /** Removes the station from persistence storage. */
    public void removeStation(Station station);

    /** Returns a collection of all lines described in the provided network.
     *  @param network Network to return lines from. */
    public Collection<Line> allLines(Network network);

    /** Persists the provided line.
     *  @param inLine Line to persist. If {@code id} parameter is {@code null},
     *  the line is assigned a new ID prior to persistence.
     *  @return {@code inLine} Line with assigned ID. */
    public Line storeLine(Line inLine);

    /** Removes the line from persistence storage. */
    public void removeLine(Line line);

    /** Stores the station border.
     *  @param inStationBorder Station border to be stored. If {@code id} value
     *  of the border is {@code null}, the border is assigned new ID and stored
     *  to persistence.
     *  @return {@code inStationBorder} Stored and ID assigned station border.
     *  */
    public StationBorder storeStationBorder(StationBorder inStationBorder);

    /** Returns an unmodifiable collection of all stations described in
     *  provided network.
     *  @param network Network of interest. */
    Collection<Station> findStationsByNetwork(Network network);

    /** Returns an unmodifiable collection of all lines described in
     *  provided network.
     *  @param network Network of interest. */
    Collection<Line> findLinesByNetwork(Network network);

    /** Persists the provided station common route.
     *  @param inStationRoute Route to be persisted. If {@code id} value of the
     *  parameter is {@code null}, the route is assigned new ID and persisted.
     *  @return {@code inStationRoute} Station route with assigned ID. */
    public StationPath storeStationRoute(StationPath inStationRoute);

    /** Returns the station route identified by provided name.
     *  @param station Requested path's station.
     *  @param name Requested path's name. */
    public StationPath findStationRouteByName(Station station, String name);

    /** Returns an unmodifiable collection of all station routes which belong
     *  to the provided station.
     *  @param station Station of interest. */
    public Collection<StationPath> findStationRoutesByStation(Station station);

    /** Returns an unmodifiable collection of station borders of station.
     *  @param station Station of interest. */
    public Collection<StationBorder> findStationBordersByStation(Station station);
}
