/*
 * Keeps infrastructure elements in memory, grouped by the ID of the station each element
 * references, and answers lookups across all elements, by station and by network. Storing gives a
 * missing ID from the shared ServiceUtility counter and then files the element under its station.
 * Removing drops it from that station's map and passes it to ServiceUtility.onRemove, which
 * forwards it to the signalling service's cascade. Network lookups go through the network
 * service's station list, and sortObjectsByLink orders objects by their RelativePosition on a link
 * using a TreeMap.
 */
package cymenia.infrastructure.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;

public class InfrastructureElementService implements IInfrastructureElementService {

    /**
     * Package-private; ServiceUtility builds it and passes itself, so this service can draw IDs
     * and trigger cascades.
     */
    InfrastructureElementService(ServiceUtility serviceUtility) {
        this.serviceUtility = serviceUtility;
    }

    @Override
    public Collection<InfrastructureElement> findElements() {
        // A new list is built on every call by concatenating each station's element map; order
        // follows the HashMaps and is unspecified, and the list is empty when nothing is stored.
        Collection<InfrastructureElement> elements = new ArrayList<InfrastructureElement>();
        for (Map<Integer, InfrastructureElement> entries : this.elementMap.values()) {
            elements.addAll(entries.values());
        }
        return elements;
    }

    @Override
    public Collection<InfrastructureElement> findElementsByStation(Station station) {
        Map<Integer, InfrastructureElement> elements = this.elementMap.get(station.getId());
        if (elements != null) {
            // The view is live, so later stores or removals for this station show through it; the
            // fallback for an unknown station is a separate modifiable empty list.
            return Collections.unmodifiableCollection(elements.values());
        } else {
            return new ArrayList<InfrastructureElement>();
        }
    }

    @Override
    public InfrastructureElement storeElement(InfrastructureElement infrastructureElement) {
        // The ID must be set before filing because it is the inner map key; storing an element
        // again with the same ID replaces the earlier entry.
        if (infrastructureElement.getId() == null) {
            infrastructureElement.setPersistedId(this.serviceUtility.generateId());
        }
        // getStation() must be non-null and have an ID; the element is filed under the station it
        // references now, so storing it again after changing its station leaves the old entry in
        // the previous station's map.
        Integer stationId = infrastructureElement.getStation().getId();
        Map<Integer, InfrastructureElement> elements = this.elementMap.get(stationId);
        if (elements == null) {
            elements = new HashMap<Integer, InfrastructureElement>();
            this.elementMap.put(stationId, elements);
        }
        elements.put(infrastructureElement.getId(), infrastructureElement);
        return infrastructureElement;
    }

    @Override
    public void removeElement(InfrastructureElement element) {
        // The lookup uses the element's current station, and the cascade runs even when the
        // element was not found there.
        Map<Integer, InfrastructureElement> elements = this.elementMap.get(element.getStation().getId());
        if (elements != null) {
            elements.remove(element.getId());
        }
        this.serviceUtility.onRemove(element);
    }

    /**
     * Reached through ServiceUtility.onRemove(Station); each element is cascaded first, and the
     * station's whole map is dropped only after the loop has finished.
     */
    void cascadeDelete(Station station) {
        Map<Integer, InfrastructureElement> elements = this.elementMap.get(station.getId());
        if (elements != null) {
            for (InfrastructureElement element : elements.values()) {
                this.serviceUtility.onRemove(element);
            }
            this.elementMap.remove(station.getId());
        }
    }

    @Override
    public Map<Integer, InfrastructureElement> findElementsByNetwork(Network network) {
        // The result is a new map merged from every station's map; putAll overwrites on equal IDs,
        // so a later station in iteration order would win.
        Map<Integer, InfrastructureElement> elements = new HashMap<Integer, InfrastructureElement>();
        // Stations not registered with the network service are never visited, even if elements are
        // filed under their IDs here.
        Collection<Station> stations = this.serviceUtility.getNetworkService().allStations(network);
        for (Station station : stations) {
            Map<Integer, InfrastructureElement> elementsOfStation = this.elementMap.get(station.getId());
            if (elementsOfStation != null) {
                elements.putAll(elementsOfStation);
            }
        }
        return elements;
    }

    @Override
    public void storeNeighbours(Collection<InfrastructureElement> neighbours) {
        // Not implemented in the in-memory service.
    }

    @Override
    public Map<Integer, InfrastructureElement> loadNeighbours(Network network) {
        // Not implemented in the in-memory service.
        return null;
    }

    @Override
    public Collection<InfrastructureObject> sortObjectsByLink(Collection<InfrastructureObject> objects, Link link) {
        // A TreeMap with no comparator relies on RelativePosition's natural ordering; objects at
        // an equal position share one list and keep their input order.
        TreeMap<RelativePosition, List<InfrastructureObject>> map = new TreeMap<RelativePosition, List<InfrastructureObject>>();
        /* Iterate over provided objects and add them into the tree map.
         * Automatically sorts the objects. */
        for (InfrastructureObject object : objects) {
            // If object relative position exists for the provided link, these three lines suffice.
            RelativePosition position = object.getPosition(link);
            // An object that has no position on the link, and is not unidirectional or has no
            // position on the reverse link either, is left out, so the result can be shorter than
            // the input.
            if (position != null) {
                map.computeIfAbsent(position, p -> new ArrayList<InfrastructureObject>()).add(object);
            } else if (object.isUnidirecional()) {
                // If object is unidirecional, a position is still required.
                // Retrieve reverse link, try to get position for it.
                position = object.getPosition(link.getReverse());
                if (position != null)
                    // If it exists, add reverse position for original link, store it in the map
                    map.computeIfAbsent(position.getReverse(), p -> new ArrayList<InfrastructureObject>()).add(object);
            }
        }
        // Walking the map values in key order yields objects by ascending position; the
        // unmodifiable result is a copy and not tied to the input collection.
        Collection<InfrastructureObject> sorted = new ArrayList<InfrastructureObject>();
        for (List<InfrastructureObject> objectsAtPosition : map.values()) {
            sorted.addAll(objectsAtPosition);
        }
        return Collections.unmodifiableCollection(sorted);
    }

    /** Map containing all infrastructure elements held in memory. Key in the
     * map is elements' station ID, value is a map of the station's elements
     * keyed by element ID. */
    private Map<Integer, Map<Integer, InfrastructureElement>> elementMap = new HashMap<Integer, Map<Integer, InfrastructureElement>>();
    /**
     * Shared source of IDs and removal cascades, set once in the constructor.
     */
    private ServiceUtility serviceUtility;
}
