/*
 * Reads the RailSys .rsl XML files of a variant's lines one at a time and sorts each top-level
 * element, by its tag, into a map or list of raw info objects. The later parser stages read these
 * through the getters. Keyed items are stored by their id, so an id read again replaces the
 * earlier item. Links are stored by their node pair and also indexed by start node and by end
 * node. The port and object maps start empty and are only read or filled through their getters.
 */
package cymenia.parser.railsys7.infrastructure;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cymenia.atp.ATPSystem;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.parser.railsys7.infrastructure.info.BlockInfo;
import cymenia.parser.railsys7.infrastructure.info.JunctionInfo;
import cymenia.parser.railsys7.infrastructure.info.LinkInfo;
import cymenia.parser.railsys7.infrastructure.info.LinkPair;
import cymenia.parser.railsys7.infrastructure.info.NodeInfo;
import cymenia.parser.railsys7.infrastructure.info.OperationalPointInfo;
import cymenia.parser.railsys7.infrastructure.info.SignalInfo;
import cymenia.parser.railsys7.infrastructure.info.StationBorderInfo;
import cymenia.parser.railsys7.infrastructure.info.StationInfo;
import cymenia.parser.railsys7.infrastructure.info.StationPathInfo;
import cymenia.parser.railsys7.infrastructure.info.TrackVacancyDetectorInfo;
import cymenia.parser.railsys7.project.LineInformation;
import cymenia.units.Coordinate;
import cymenia.units.Length;
import cymenia.units.Velocity;

/**
 * The RSL data of all lines of a variant, read from their .rsl files and
 * merged: an item whose id was seen before replaces the earlier one.
 */
public class RSLData {

	/**
	 * Reads the .rsl file of a line into this data; a file that cannot be read,
	 * and an item of it that cannot be read, is reported and left out.
	 */
	void preLoad(String rslFileName, LineInformation line) {
		// The outer try catches the failure of a whole file, such as a missing file or malformed
		// XML. The inner try catches a RuntimeException from a single element, such as a
		// NumberFormatException from a bad length, so the rest of that file is still read.
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(rslFileName))
					.getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				// Only element children are dispatched. Whitespace text, comments and other node
				// types between the elements are skipped, because the cast to Element would fail
				// on them.
				if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
					try {
						load((Element) children.item(i));
					} catch (RuntimeException e) {
						System.err.println("Line " + line.getId() + ", <" + ((Element) children.item(i)).getTagName()
								+ "> is left out: " + e);
					}
			}
		} catch (Exception e) {
			System.err.println("Line " + line.getId() + ": " + e);
		}
	}

	Map<String, StationInfo> getStationMap() {
		return stationMap;
	}

	Map<String, JunctionInfo> getJunctionMap() {
		return junctionMap;
	}

	Map<String, NodeInfo> getNodeMap() {
		return nodeMap;
	}

	/**
	 * @return the node id of each port of the built infrastructure
	 */
	Map<Port, String> getPortMap() {
		return portMap;
	}

	Map<LinkPair, LinkInfo> getLinkMap() {
		return linkMap;
	}

	/**
	 * @return the link between the two nodes in either direction, or null
	 */
	LinkInfo getLink(String fromNodeId, String toNodeId) {
		// The given order is tried first, then the reversed pair. If both directions are stored,
		// the forward one wins; if only A to B is stored, getLink("B", "A") still finds it on the
		// second lookup.
		LinkInfo link = linkMap.get(new LinkPair(fromNodeId, toNodeId));
		return (link != null) ? link : linkMap.get(new LinkPair(toNodeId, fromNodeId));
	}

	Collection<? extends LinkInfo> findLinksForSource(String nodeId) {
		// A node with no links gives an empty immutable list, never null.
		return linksBySource.getOrDefault(nodeId, List.of());
	}

	Collection<? extends LinkInfo> findLinksForTarget(String nodeId) {
		return linksByTarget.getOrDefault(nodeId, List.of());
	}

	Map<String, StationBorderInfo> getStationBorderMap() {
		return stationBorderMap;
	}

	Map<String, SignalInfo> getSignalMap() {
		return signalMap;
	}

	Map<String, SignalInfo> getDistantSignalMap() {
		return distantSignalMap;
	}

	Map<String, TrackVacancyDetectorInfo> getTrackVacancyDetectorMap() {
		return trackVacancyDetectorMap;
	}

	Map<String, OperationalPointInfo> getOperationalPointMap() {
		return operationalPointMap;
	}

	/**
	 * @return the built infrastructure objects by their node id
	 */
	Map<String, InfrastructureObject> getObjectMap() {
		return objectMap;
	}

	List<StationPathInfo> getStationPaths() {
		return stationPaths;
	}

	List<BlockInfo> getBlocks() {
		return blocks;
	}

	/**
	 * A tag not listed in the switch falls through and is ignored without any message.
	 */
	private void load(Element e) {
		String id = e.getAttribute("id");
		switch (e.getTagName()) {
		case "station":
			stationMap.put(id, new StationInfo(id, e.getAttribute("name")));
			break;
		case "node":
			nodeMap.put(id, new NodeInfo(id, Coordinate.fromXY(number(e, "x"), number(e, "y"))));
			break;
		case "link":
			LinkInfo link = new LinkInfo(e.getAttribute("start"), e.getAttribute("end"),
					Length.fromMeter(number(e, "length")), Velocity.fromKilometerPerHour(number(e, "vmax")),
					Velocity.fromKilometerPerHour(number(e, "vmaxReverse")));
			// Map.put returns the link stored before under the same pair. That link is removed
			// from both index lists, so a link read again from another line's file is not indexed
			// twice.
			LinkInfo replaced = linkMap.put(link.getPair(), link);
			if (replaced != null) {
				linksBySource.get(link.getStart()).remove(replaced);
				linksByTarget.get(link.getEnd()).remove(replaced);
			}
			linksBySource.computeIfAbsent(link.getStart(), k -> new ArrayList<LinkInfo>()).add(link);
			linksByTarget.computeIfAbsent(link.getEnd(), k -> new ArrayList<LinkInfo>()).add(link);
			break;
		case "junction":
			// A junction element with a start attribute takes the short form. Otherwise the type
			// and the start attributes smt and sbt are read as well.
			JunctionInfo junction = e.hasAttribute("start")
					? new JunctionInfo(id, e.getAttribute("start"), e.getAttribute("emt"), e.getAttribute("ebt"))
					: new JunctionInfo(id, e.getAttribute("type"), e.getAttribute("smt"), e.getAttribute("sbt"),
							e.getAttribute("emt"), e.getAttribute("ebt"));
			junctionMap.put(id, junction);
			break;
		case "signal":
			// A signal element with a trackId attribute keeps it. The type "distantSignal" sends
			// the signal to distantSignalMap, and every other type sends it to signalMap.
			SignalInfo signal = e.hasAttribute("trackId")
					? new SignalInfo(id, e.getAttribute("type"), e.getAttribute("refNodeId"), e.getAttribute("trackId"))
					: new SignalInfo(id, e.getAttribute("type"), e.getAttribute("refNodeId"));
			if (e.hasAttribute("name"))
				signal.setName(e.getAttribute("name"));
			(signal.getType().equals("distantSignal") ? distantSignalMap : signalMap).put(id, signal);
			break;
		case "operationalPoint":
			operationalPointMap.put(id, new OperationalPointInfo(id, e.getAttribute("trackId"), e.getAttribute("type"),
					e.getAttribute("stationId"), e.getAttribute("refNodeId")));
			break;
		case "trackVacancyDetector":
			trackVacancyDetectorMap.put(id,
					new TrackVacancyDetectorInfo(id, e.getAttribute("type"), e.getAttribute("refNodeId")));
			break;
		case "stationBorder":
			stationBorderMap.put(id,
					new StationBorderInfo(id, e.getAttribute("stationId"), e.getAttribute("refNodeId")));
			break;
		case "stationPath":
			StationPathInfo stationPath = new StationPathInfo(e.getAttribute("stationId"), e.getAttribute("name"));
			for (String nodeId : nodeIds(e))
				stationPath.addNode(nodeId);
			stationPaths.add(stationPath);
			break;
		case "block":
			// A missing preSignal is stored as null. An atp value that is not the name of an
			// ATPSystem constant makes valueOf throw, and preLoad then leaves the block out.
			BlockInfo block = new BlockInfo(e.hasAttribute("preSignal") ? e.getAttribute("preSignal") : null,
					ATPSystem.valueOf(e.getAttribute("atp")));
			for (String nodeId : nodeIds(e))
				block.addNode(nodeId);
			blocks.add(block);
			break;
		}
	}

	private static double number(Element e, String attribute) {
		// A missing attribute reads as 0, so a link without vmaxReverse gets 0 km/h in reverse. A
		// malformed number throws.
		return e.hasAttribute(attribute) ? Double.parseDouble(e.getAttribute(attribute)) : 0d;
	}

	private static String[] nodeIds(Element e) {
		// The attribute is trimmed, then split on runs of whitespace, so " n1  n2 " gives ["n1",
		// "n2"].
		return e.getAttribute("nodes").trim().split("\\s+");
	}

	/**
	 * LinkedHashMaps keep the reading order for the later stages. A replaced id keeps the position
	 * of its first insertion.
	 */
	private Map<String, StationInfo> stationMap = new LinkedHashMap<String, StationInfo>();
	private Map<String, NodeInfo> nodeMap = new LinkedHashMap<String, NodeInfo>();
	private Map<LinkPair, LinkInfo> linkMap = new LinkedHashMap<LinkPair, LinkInfo>();
	private Map<String, List<LinkInfo>> linksBySource = new HashMap<String, List<LinkInfo>>();
	private Map<String, List<LinkInfo>> linksByTarget = new HashMap<String, List<LinkInfo>>();
	private Map<String, JunctionInfo> junctionMap = new LinkedHashMap<String, JunctionInfo>();
	private Map<Port, String> portMap = new LinkedHashMap<Port, String>();
	private Map<String, SignalInfo> signalMap = new LinkedHashMap<String, SignalInfo>();
	private Map<String, SignalInfo> distantSignalMap = new LinkedHashMap<String, SignalInfo>();
	private Map<String, TrackVacancyDetectorInfo> trackVacancyDetectorMap = new LinkedHashMap<String, TrackVacancyDetectorInfo>();
	private Map<String, OperationalPointInfo> operationalPointMap = new LinkedHashMap<String, OperationalPointInfo>();
	private Map<String, StationBorderInfo> stationBorderMap = new LinkedHashMap<String, StationBorderInfo>();
	private Map<String, InfrastructureObject> objectMap = new LinkedHashMap<String, InfrastructureObject>();
	/**
	 * Station paths and blocks are not keyed by id, so each element read is appended.
	 */
	private List<StationPathInfo> stationPaths = new ArrayList<StationPathInfo>();
	private List<BlockInfo> blocks = new ArrayList<BlockInfo>();
}
