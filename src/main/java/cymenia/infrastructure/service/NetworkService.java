/*
 * Holds networks, stations, lines, station paths and station borders in in-memory maps, each
 * nested collection keyed by the ID of its owning network or station. Store methods give a missing
 * ID from ServiceUtility's counter and file the object under its owner; storing a network also
 * creates empty station and line maps for it. Removals drop the object and call
 * ServiceUtility.onRemove, which fans out to the line, element and this service's own
 * cascadeDelete so dependent data is cleared too. Collection lookups return live unmodifiable
 * views, or a new empty list when the owner has no entry.
 */
package cymenia.infrastructure.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.object.dto.StationBorder;
import cymenia.infrastructure.path.dto.StationPath;

/** Implementation of the service for network store. */
public class NetworkService implements INetworkService {

    /**
     * Package-private; ServiceUtility builds it and passes itself for IDs and cascades.
     */
    NetworkService(ServiceUtility serviceUtility) {
        this.serviceUtility = serviceUtility;
    }

    @Override
    public Collection<Network> allNetworks() {
        // Live view over the stored networks; later stores and removals show through it, and order
        // is unspecified.
        return Collections.unmodifiableCollection(this.networkMap.values());
    }

    @Override
    public Collection<Station> allStations(Network network) {
        // Same lookup as findStationsByNetwork; InfrastructureElementService.findElementsByNetwork
        // depends on this list to find a network's elements.
        Map<Integer, Station> stations = this.stationMap.get(network.getId());
        if (stations != null) {
            return Collections.unmodifiableCollection(stations.values());
        } else {
            return new ArrayList<Station>();
        }
    }

    @Override
    public Collection<Line> allLines(Network network) {
        Map<Integer, Line> lines = this.lineMap.get(network.getId());
        if (lines != null) {
            return Collections.unmodifiableCollection(lines.values());
        } else {
            return new ArrayList<Line>();
        }
    }

    @Override
    public Network storeNetwork(Network inNetwork) {
        // An existing ID is kept, so storing the same network again replaces its entry under the
        // same key.
        if (inNetwork.getId() == null) {
            inNetwork.setPersistedId(this.serviceUtility.generateId());
        }
        this.networkMap.put(inNetwork.getId(), inNetwork);
        /* Initialize station and line data of the newly stored network */
        if (!this.stationMap.containsKey(inNetwork.getId())) {
            // The containsKey checks keep the stations and lines of a network that is stored
            // again; an unconditional put would discard them.
            this.stationMap.put(inNetwork.getId(), new HashMap<Integer, Station>());
        }
        if (!this.lineMap.containsKey(inNetwork.getId())) {
            this.lineMap.put(inNetwork.getId(), new HashMap<Integer, Line>());
        }
        return inNetwork;
    }

    @Override
    public void removeNetwork(Network network) {
        // The network leaves networkMap first; its stations and lines are then removed with their
        // own cascades.
        this.networkMap.remove(network.getId());
        this.cascadeDelete(network);
    }

    /** Removes all lines and stations belonging to the network */
    private void cascadeDelete(Network network) {
        /* Delete all stations belonging to the network */
        Map<Integer, Station> stations = this.stationMap.get(network.getId());
        // Each station goes through ServiceUtility.onRemove, which clears its line memberships and
        // its elements and calls this class's cascadeDelete(Station); that method touches only
        // stationRouteMap and stationBorderMap, so stationMap is not changed while its values are
        // iterated here.
        if (stations != null) {
            for (Station station : stations.values()) {
                this.serviceUtility.onRemove(station);
            }
        }
        // After every station is cascaded, the network's whole station map is dropped in one step.
        this.stationMap.remove(network.getId());
        /* Delete all lines belonging to the network */
        Map<Integer, Line> lines = this.lineMap.get(network.getId());
        if (lines != null) {
            for (Line line : lines.values()) {
                // For lines the cascade only clears their station links held by LineService.
                this.serviceUtility.onRemove(line);
            }
        }
        this.lineMap.remove(network.getId());
    }

    @Override
    public Station storeStation(Station inStation) {
        // Same ID rule as for networks: only a null ID draws a new one.
        if (inStation.getId() == null) {
            inStation.setPersistedId(this.serviceUtility.generateId());
        }
        // The station must reference a network with an ID; if that network was never stored, a
        // station map is still created here, but allNetworks will not list the network.
        Integer networkId = inStation.getNetwork().getId();
        /* Initialize the network's station map, if necessary */
        Map<Integer, Station> stations = this.stationMap.get(networkId);
        if (stations == null) {
            stations = new HashMap<Integer, Station>();
            this.stationMap.put(networkId, stations);
        }
        stations.put(inStation.getId(), inStation);
        return inStation;
    }

    @Override
    public void removeStation(Station station) {
        // Uses the station's current network, and the cascade runs even if the station was not in
        // the map.
        Map<Integer, Station> stations = this.stationMap.get(station.getNetwork().getId());
        if (stations != null) {
            stations.remove(station.getId());
        }
        this.serviceUtility.onRemove(station);
    }

    /** Removes the station paths and station borders of the station */
    void cascadeDelete(Station station) {
        // Reached through ServiceUtility.onRemove(Station); removing a key that is absent has no
        // effect.
        this.stationRouteMap.remove(station.getId());
        this.stationBorderMap.remove(station.getId());
    }

    @Override
    public Line storeLine(Line inLine) {
        if (inLine.getId() == null) {
            inLine.setPersistedId(this.serviceUtility.generateId());
        }
        Integer networkId = inLine.getNetwork().getId();
        /* Initialize the network's line map, if necessary */
        Map<Integer, Line> lines = this.lineMap.get(networkId);
        if (lines == null) {
            lines = new HashMap<Integer, Line>();
            this.lineMap.put(networkId, lines);
        }
        lines.put(inLine.getId(), inLine);
        return inLine;
    }

    @Override
    public void removeLine(Line line) {
        // The lookup uses the line's current network; its removal cascade only updates
        // LineService.
        Map<Integer, Line> lines = this.lineMap.get(line.getNetwork().getId());
        if (lines != null) {
            lines.remove(line.getId());
        }
        this.serviceUtility.onRemove(line);
    }

    @Override
    public Collection<Station> findStationsByNetwork(Network network) {
        // Returns the same result as allStations.
        Map<Integer, Station> stations = stationMap.get(network.getId());
        if (stations != null) {
            return Collections.unmodifiableCollection(stations.values());
        }
        return new ArrayList<Station>();
    }

    @Override
    public Collection<Line> findLinesByNetwork(Network network) {
        Map<Integer, Line> lines = lineMap.get(network.getId());
        if (lines != null) {
            return Collections.unmodifiableCollection(lines.values());
        }
        return new ArrayList<Line>();
    }

    @Override
    public StationBorder storeStationBorder(StationBorder inStationBorder) {
        if (inStationBorder.getId() == null) {
            inStationBorder.setPersistedId(this.serviceUtility.generateId());
        }
        // The owning station is found through the border's element, so getElement() and its
        // getStation() must be non-null; keying by station lets cascadeDelete(Station) clear the
        // borders.
        Station station = inStationBorder.getElement().getStation();
        /* Initialize station border map of the station, if necessary */
        Map<Integer, StationBorder> stationBorders = this.stationBorderMap.get(station.getId());
        if (stationBorders == null) {
            stationBorders = new HashMap<Integer, StationBorder>();
            this.stationBorderMap.put(station.getId(), stationBorders);
        }
        stationBorders.put(inStationBorder.getId(), inStationBorder);
        return inStationBorder;
    }

    @Override
    public StationPath storeStationRoute(StationPath inStationRoute) {
        // Ensure the path will have an ID
        if (inStationRoute.getId() == null) {
            inStationRoute.setPersistedId(this.serviceUtility.generateId());
        }
        // Paths are keyed by name within their station, not by ID: storing another path with the
        // same name for the same station replaces the earlier one, even when its ID differs.
        Integer stationId = inStationRoute.getStation().getId();
        /* Fetch existing items from the map. */
        Map<String, StationPath> routes = this.stationRouteMap.get(stationId);
        // If the station has no routes yet, init an empty map
        if (routes == null) {
            routes = new HashMap<String, StationPath>();
            this.stationRouteMap.put(stationId, routes);
        }
        // Store the route
        routes.put(inStationRoute.getName(), inStationRoute);
        // Return the stored route
        return inStationRoute;
    }

    @Override
    public StationPath findStationRouteByName(Station station, String name) {
        // Gives null for an unknown station or name, while the collection finders give an empty
        // list.
        Map<String, StationPath> routes = this.stationRouteMap.get(station.getId());
        if (routes != null) {
            return routes.get(name);
        }
        return null;
    }

    @Override
    public Collection<StationPath> findStationRoutesByStation(Station station) {
        Map<String, StationPath> routes = this.stationRouteMap.get(station.getId());
        if (routes != null) {
            return Collections.unmodifiableCollection(routes.values());
        }
        return new ArrayList<StationPath>();
    }

    @Override
    public Collection<StationBorder> findStationBordersByStation(Station station) {
        Map<Integer, StationBorder> stationBorders = this.stationBorderMap.get(station.getId());
        if (stationBorders != null) {
            return Collections.unmodifiableCollection(stationBorders.values());
        }
        return new ArrayList<StationBorder>();
    }

    private Map<Integer, Network> networkMap = new HashMap<Integer, Network>();
    /**
     * Keys are network IDs; values map each network's stations by station ID.
     */
    private Map<Integer, Map<Integer, Station>> stationMap = new HashMap<Integer, Map<Integer, Station>>();
    private Map<Integer, Map<Integer, Line>> lineMap = new HashMap<Integer, Map<Integer, Line>>();
    /**
     * Keys are station IDs; inner keys are path names.
     */
    private Map<Integer, Map<String, StationPath>> stationRouteMap = new HashMap<Integer, Map<String, StationPath>>();
    /**
     * Keys are IDs of the stations found through each border's element; values map borders by
     * border ID.
     */
    private Map<Integer, Map<Integer, StationBorder>> stationBorderMap = new HashMap<Integer, Map<Integer, StationBorder>>();
    private ServiceUtility serviceUtility;
}
