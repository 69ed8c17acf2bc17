/*
 * Creates junction elements from the junction records in RSLData and links them together. parse
 * works in two passes. The first copies each record's port coordinates and link lengths from
 * neighbouring nodes and links. The second moves ports that lead straight to another junction to
 * the midpoint and halves their length, then builds each element. createJunction finds a station
 * by walking the link graph to a station border, builds link geometries, stores the element and
 * registers its ports in the RSLData port and node maps. connectJunctionsWithoutTracks then joins
 * junctions that point at each other or share a neighbouring node.
 */
package cymenia.parser.railsys7.infrastructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.element.geometry.dto.IGeometry;
import cymenia.infrastructure.element.geometry.dto.SimpleGeometry;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.parser.railsys7.infrastructure.info.JunctionInfo;
import cymenia.parser.railsys7.infrastructure.info.LinkInfo;
import cymenia.parser.railsys7.infrastructure.info.LinkPair;
import cymenia.parser.railsys7.infrastructure.info.NodeInfo;
import cymenia.parser.railsys7.infrastructure.info.StationBorderInfo;
import cymenia.units.Coordinate;
import cymenia.units.Length;
import cymenia.units.Velocity;

/**
 * Klasa pomocnicza do tworzenia i parsowania węzłów infrastruktury
 */
public class JunctionParser {

	private RSLData rslData;
	private IInfrastructureServiceUtility serviceUtility;
	private Map<String, Station> stationMap;
	
	public JunctionParser(IInfrastructureServiceUtility serviceUtility, RSLData rslData, Map<String, Station> stationMap) {
		this.serviceUtility = serviceUtility;
		this.rslData = rslData;
		this.stationMap = stationMap;
	}
	
	public Map<String, InfrastructureElement> parse() {
		
		// Junctions whose station cannot be found are put into the map with a null value.
		Map<String, InfrastructureElement> junctionMap = new HashMap<String, InfrastructureElement>();
		
		for (JunctionInfo jInfo: this.rslData.getJunctionMap().values()) {
			initJunctionInfo(jInfo);
		}
		
		for (JunctionInfo jInfo: this.rslData.getJunctionMap().values()) {
			updateJunctionInfo(jInfo);
			InfrastructureElement junction = createJunction(jInfo);
			junctionMap.put(jInfo.getId(), junction);
		}
		
		return junctionMap;
	}
	
	/**
	 * For every ordered pair of distinct junctions, each port of A is matched. If it points at B,
	 * it joins B's first port pointing back at A; otherwise it joins B's first port with the same
	 * neighbour id. For example, A port 2 to n5 and B port 1 to n5 give setNeighbour(2, B, 1).
	 * Each pair sets only A's side; the reversed pair sets B's side.
	 */
	void connectJunctionsWithoutTracks(Map<String, InfrastructureElement> junctionMap) {
		for (JunctionInfo jInfoA: this.rslData.getJunctionMap().values()) {
			for (JunctionInfo jInfoB: this.rslData.getJunctionMap().values()) {
				
				if (jInfoA.getId().equals(jInfoB.getId())) {
					continue;
				}
				
				InfrastructureElement junctionA = junctionMap.get(jInfoA.getId());
				InfrastructureElement junctionB = junctionMap.get(jInfoB.getId());
				
				// Skips pairs where either junction was not created for lack of a station.
				if (junctionA == null || junctionB == null) {
					continue;
				}
				
		
				// After a match, the labelled continue moves on to A's next port, so each port of
				// A is joined to B at most once.
				nextPortA:
				for (int portNumberA: jInfoA.getPortMap().keySet()) {
					if (jInfoA.getPortMap().get(portNumberA).equals(jInfoB.getId())) {							
						for (int portNumberB: jInfoB.getPortMap().keySet()) {
							if (jInfoB.getPortMap().get(portNumberB).equals(jInfoA.getId())) {
								junctionA.setNeighbour(portNumberA, junctionB, portNumberB);
								continue nextPortA;
							}
						}
					}
					else {
						for (int portNumberB: jInfoB.getPortMap().keySet()) {
							if (jInfoB.getPortMap().get(portNumberB).equals(jInfoA.getPortMap().get(portNumberA))) {
								junctionA.setNeighbour(portNumberA, junctionB, portNumberB);
								continue nextPortA;
							}
						}						
					}
				}
			}
		}
	}
	
	private InfrastructureElement createJunction(JunctionInfo jInfo) {
		
		InfrastructureElement junction = null;
		Station station = getStation(jInfo);
		// Without a station, the junction is neither built nor stored.
		if (station == null) {
			return null;
		}
		
		junction = InfrastructureElement.createElement(jInfo.getType(), null, jInfo.getId(), null, station);
		
		for (Port port: junction.getPorts()) {
			// A port whose neighbour node has no coordinate gets null.
			port.setCoordinate(jInfo.getCoordinateMap().get(port.getNumber()));
		}		
		
		for (Link link: junction.getLinks()) {
			this.buildGeometry(link, jInfo);
		}
		
		junction = this.serviceUtility.getInfrastructureElementService().storeElement(junction);
		// Ports are read from the element the service returned. Each port maps to its neighbour
		// node id, and that node, if known, records the port so processObject can find it.
		for (Port port: junction.getPorts()) {
			this.rslData.getPortMap().put(port, jInfo.getPortMap().get(port.getNumber()));
			NodeInfo node = this.rslData.getNodeMap().get(jInfo.getPortMap().get(port.getNumber()));
			if (node != null) {
				node.addPort(port);
			}
		}
		
		return junction;
	}
	
	/**
	 * Ports are numbered 1 to getPortCount. A length is recorded only when getLink finds a link
	 * between the junction and that neighbour.
	 */
	private void initJunctionInfo(JunctionInfo jInfo) {
		for (int i=1; i <= jInfo.getPortCount(); i++) {
			String portId = jInfo.getPortMap().get(i);
			if (this.rslData.getNodeMap().get(portId) != null) {
			  jInfo.getCoordinateMap().put(i, this.rslData.getNodeMap().get(portId).getCoordinate());	
			}
			else {
				jInfo.getCoordinateMap().put(i, null);
			}
			
			LinkInfo linkInfo = this.rslData.getLink(jInfo.getId(), portId);
			if (linkInfo != null) {
				jInfo.getLengthMap().put(i, linkInfo.getLength());
			}
			
		}
	}
	
	private void updateJunctionInfo(JunctionInfo jInfo) {
		
		for (int i=1; i <= jInfo.getPortCount(); i++) {
			String portId = jInfo.getPortMap().get(i);
			// Two neighbouring junctions share the link between them, so the port takes the
			// midpoint. A junction at (0,0) with a neighbour junction at (10,4) gets (5,2), and a
			// 30 m length becomes 15 m. With no node entry for the neighbour, the coordinate is
			// kept.
			if (this.rslData.getJunctionMap().containsKey(portId)) {
				NodeInfo portNode = this.rslData.getNodeMap().get(portId);
				Coordinate coordinate = jInfo.getCoordinateMap().get(i);
				Coordinate updatedCoordinate = (portNode == null) ? coordinate : Coordinate.fromXY(0.5*(portNode.getCoordinate().getX() + coordinate.getX()), 0.5*(portNode.getCoordinate().getY() + coordinate.getY()));				
				Length updatedLength = (jInfo.getLengthMap().get(i) == null) ? null : Length.fromMeter(jInfo.getLengthMap().get(i).getMeter()*0.5);
				
				jInfo.getCoordinateMap().put(i, updatedCoordinate);
				jInfo.getLengthMap().put(i, updatedLength);
			}
		}
		
	}
	
	private Station getStation(JunctionInfo jInfo) {
		String stationId = getStationId(jInfo);
		if (stationId == null) {
			return null;
		}
		return this.stationMap.get(stationId);
	}	
	
	/**
	 * A port whose neighbour is a station border gives that border's station at once. Otherwise a
	 * depth-first search starts at the neighbour along links other than the one back to this
	 * junction. Ports are tried in port map order, the first station found wins, and null means
	 * none was reached.
	 */
	private String getStationId(JunctionInfo jInfo) {
		
		//jeżeli węzeł leży bezpośrednio przy tablicy stacyjnej to zwracamy jego numer stacji
		LinkInfo currentLink = null;
		for (String portId: jInfo.getPortMap().values()) {
			StationBorderInfo borderInfo = this.rslData.getStationBorderMap().get(portId);
			if (borderInfo != null) {
				return borderInfo.getStationId();
			}
			
			LinkPair pair = new LinkPair(portId, jInfo.getId());
			String stationId = null;
	
			// Links are keyed by ordered node pair, so both directions are looked up.
			currentLink = this.rslData.getLinkMap().get(pair);
			if (currentLink == null) {
				currentLink = this.rslData.getLinkMap().get(pair.getReverse());
			}
		
			if (currentLink != null) {
				ArrayList<String> searchedList = new ArrayList<String>();
				stationId = this.searchNextNodeUntilStationBoard(portId, currentLink, searchedList);
				if (stationId!=null) {
					return stationId;
				}
			}
		}
		
	return null;
	
	}
	
	/**
	 * Depth-first walk over links stored in either direction. It skips the link it arrived by and
	 * any node already visited, which keeps cycles from recursing forever. It returns the station
	 * of the first border node reached.
	 */
	private String searchNextNodeUntilStationBoard(String currentNode, LinkInfo currentLink, ArrayList<String> searchedList) {
		
		String stationId = null;
		searchedList.add(currentNode);
		ArrayList<LinkInfo> links = new ArrayList<LinkInfo>();
		
		links.addAll(this.rslData.findLinksForSource(currentNode));
		links.addAll(this.rslData.findLinksForTarget(currentNode));
		
		for (LinkInfo link: links) {
			
			if (link.equals(currentLink)) {
				continue;
			}
			
			String anotherNodeId = link.findAnotherNodeId(currentNode);
			if (searchedList.contains(anotherNodeId)) {
				continue;
			}
			
			StationBorderInfo stationBorderInfo = this.rslData.getStationBorderMap().get(anotherNodeId);
			if (stationBorderInfo != null) {
				return stationBorderInfo.getStationId();
			}
			
			stationId = this.searchNextNodeUntilStationBoard(anotherNodeId, link, searchedList);
			if (stationId!= null) {
				return stationId;
			}
		
		}		
		return null;
	}
	
	/**
	 * A link through the junction is as long as the incoming link plus the outgoing link. Its
	 * speed is the lower of the two limits, each taken in the direction of travel. For example, 40
	 * m at 80 km/h and 25 m at 60 km/h give 65 m at 60 km/h. If either link is missing, no
	 * geometry is set.
	 */
	private void buildGeometry(Link link, JunctionInfo jInfo) {
		String strStart = jInfo.getPortMap().get(link.getStartPort().getNumber());
		String strEnd = jInfo.getPortMap().get(link.getEndPort().getNumber());
		
		LinkInfo linkStart = this.rslData.getLink(strStart, jInfo.getId());
		LinkInfo linkEnd = this.rslData.getLink(jInfo.getId(), strEnd);
		
		if (linkStart == null || linkEnd == null) {
			return;
		}
		
		Length length = Length.fromMeter(linkStart.getLength().getMeter() + linkEnd.getLength().getMeter());
		
		
		// vmax applies when the link starts at the node travelled from; otherwise vmaxReverse
		// applies.
		double vStartKPH = strStart.equals(linkStart.getStart()) ? linkStart.getVmax().getKilometerPerHour() : linkStart.getVmaxReverse().getKilometerPerHour();
		double vEndKPH = jInfo.getId().equals(linkEnd.getStart()) ? linkEnd.getVmax().getKilometerPerHour() : linkEnd.getVmaxReverse().getKilometerPerHour();

		IGeometry geometry = new SimpleGeometry(length, Velocity.fromKilometerPerHour(Math.min(vStartKPH, vEndKPH)));
		
		link.setGeometry(geometry);
	}
	
}
