package cymenia.infrastructure.service;

import java.util.Collection;
import java.util.Map;

import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.object.dto.InfrastructureObject;

/**
 * Service providing means for interacting with the infrastructure model.
 */
public interface IInfrastructureElementService {

    /** Returns a collection of all infrastructure elements. */
    public Collection<InfrastructureElement> findElements();

    /** Returns a collection of all infrastructure elements belonging to the
     * station.
     * 
     * @param station Station to which the elements belong. */
    public Collection<InfrastructureElement> findElementsByStation(Station station);

    /** Returns a map with keys being infrastructure elements' IDs and values
     * being the elements themselves. All the returned elements belong to the
     * stations of the affected network.
     * 
     * @param network Network to which all elements belong. */
    public Map<Integer, InfrastructureElement> findElementsByNetwork(Network network);

    /** Persists the infrastructure element.
     * 
     * @param infrastructureElement Element to be persisted. If the {@code id}
     *        value is {@code null}, the element will be assigned a new ID and
     *        persisted.
     * @return {@code infrastructureElement} Returns the persisted element with
     *         set ID. */
    public InfrastructureElement storeElement(InfrastructureElement infrastructureElement);

    /** Removes the element from persistance storage */
    public void removeElement(InfrastructureElement element);

    /** Stores information about neighbours of infrastructure elements.
     * 
     * @param neighbours Collection of neighbour infrastructure elements. */
    public void storeNeighbours(Collection<InfrastructureElement> neighbours);

    /** Loads neighbour information of the network's infrastructure elements,
     * mapped by element IDs. */
    public Map<Integer, InfrastructureElement> loadNeighbours(Network network);

    /** With passed objects and a link, sorted collection of those objects is
     * returned, with respect to order of [objects] along linked
     * infrastructure element.
     * 
     * @param objects Objects to be sorted.
     * @param link Link to sort the objects by. */
    public Collection<InfrastructureObject> sortObjectsByLink(Collection<InfrastructureObject> objects,
            Link link);
}
