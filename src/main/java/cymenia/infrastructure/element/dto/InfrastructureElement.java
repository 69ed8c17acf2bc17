/*
 * Base type for track elements, each holding numbered ports and directed links between them, keyed
 * by port number and by start/end pair. createElement picks the subtype by type code. Each
 * subtype's create adds its ports first and then its links, because addLink silently skips pairs
 * whose ports are missing. Elements are joined by pairing ports of two elements as mutual
 * neighbours, and the link lookups let callers follow a path from one port across the element to
 * another.
 */
package cymenia.infrastructure.element.dto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import cymenia.common.IdObject;
import cymenia.infrastructure.dto.Station;

public abstract class InfrastructureElement extends IdObject {
	public static final int NOTDEFINED = 0;
	public static final int TRACK = 1;
	public static final int TURNOUT = 2;
	public static final int CROSSING = 3;
	public static final int SINGLESLIP = 4;
	public static final int DOUBLESLIP = 5;
	
	/**
	 * Placeholder of type NOTDEFINED with no id, station, ports or links; each call makes a new
	 * instance.
	 */
	public static InfrastructureElement asNull() {
		return new InfrastructureElement(null, NOTDEFINED, null, null, null){
			private static final long serialVersionUID = 1L;};
	}
	
	public static final InfrastructureElement createElement(int type, Integer id, Station station) {
		return createElement(type, id, null, null, station);
	}
	
	/**
	 * A null station is rejected before the type is examined. A type code outside
	 * TRACK..DOUBLESLIP yields an empty asNull element rather than an exception.
	 */
	public static final InfrastructureElement createElement(int type, Integer id, String name, String description, Station station) {
		if (station == null)
			throw new IllegalArgumentException("Station should not be null.");
		
		switch(type) {
		case TRACK: return Track.create(id, name, description, station);
		case TURNOUT: return Turnout.create(id, name, description, station);
		case CROSSING: return Crossing.create(id, name, description, station);
		case SINGLESLIP: return SingleSlip.create(id, name, description, station);
		case DOUBLESLIP: return DoubleSlip.create(id, name, description, station);
		}
		
		return asNull();
	}
	
	public Integer getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Station getStation() {
		return station;
	}
	
	public Collection<Link> getLinks() {
		// Read-only views backed by the live maps, so they reflect later additions.
		return Collections.unmodifiableCollection(links.values());
	}
	
	public Collection<Port> getPorts() {
		return Collections.unmodifiableCollection(ports.values());
	}
	
	public Port findPort(int index) {
		if (ports.containsKey(index)) {
			return ports.get(index);
		}
		
		return null;
	}
	
	/**
	 * Returns null when the element has no link from the start port number to the end port number.
	 */
	public Link findLink(int start, int end) {
		LinkPair linkPair = new LinkPair(start, end);
		return links.get(linkPair);
	}

	public List<Link> getLinksStartFrom(Port port){
		List<Link> links = new ArrayList<Link>();
		
		for (Link link : this.links.values()) {
			// Compares port numbers only, not the port's owning element.
			if (link.getStartPort().getNumber() == port.getNumber())
				links.add(link);
		}
		return links;
	}
	
	public List<Link> getLinksEndTo(Port port){
		List<Link> links = new ArrayList<Link>();
		
		for (Link link : this.links.values()) {
			if (link.getEndPort().getNumber() == port.getNumber())
				links.add(link);
		}
		return links;
	}
	
	public void clearNeighbour(int number) {
		Port port = findPort(number);
		if (port != null)
			port.clearNeighbour();
	}
	
	/**
	 * Both ports must exist, otherwise false is returned and nothing changes; nElement must not be
	 * null. The old pairings of both ports are cleared first, which also clears the former
	 * partners' back-references, before the two ports are set to point at each other.
	 */
	public boolean setNeighbour(int number, InfrastructureElement nElement, int nNumber) {
		Port port = findPort(number);
		Port nPort = nElement.findPort(nNumber);
		if (port != null && nPort != null) {
			port.clearNeighbour();
			nPort.clearNeighbour();
			port.setNeighbour(nPort);
			nPort.setNeighbour(port);
			return true;
		}
		
		return false;
	}
	
	public boolean setNeighbour(int number, Port nPort) {
		if (nPort == null)
			return false;

		// Resolves the given port to its element and number and reuses the pairing above.
		return setNeighbour(number, nPort.getInfrastructureElement(), nPort.getNumber());
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Falls back to the id when there is no description.
		sb.append((description != null) ? description : id);
		return sb.toString();
	}

	protected InfrastructureElement(Integer id, Integer type, String name, String description, Station station) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.description = description;
		this.station = station;
		this.ports = new Hashtable<Integer, Port>();
		this.links = new Hashtable<LinkPair, Link>();
	}
	
	/**
	 * Idempotent: an existing port with this number is kept unchanged.
	 */
	protected void addPort(int number) {
		Port port = findPort(number);
		if (port == null) {
			port = Port.create(this, number);
			ports.put(number, port);
		}
	}
	
	protected void addLink(int start, int end) {
		Port startPort = findPort(start);
		Port endPort = findPort(end);
		LinkPair linkPair = new LinkPair(start, end);
		
		// Adds nothing when the pair already exists or either port is missing, so ports must be
		// added before links.
		if (!links.containsKey(linkPair) && startPort != null && endPort != null) {
			Link link = Link.create(startPort, endPort);
			links.put(linkPair, link);
		}
	}

	private Integer type = null;
	private String name = null;
	private String description = null;
	private Station station;
	private Map<Integer, Port> ports;
	private Map<LinkPair, Link> links;
	
	private static final long serialVersionUID = 1L;
}
