package cymenia.parser.railsys7.infrastructure;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.path.dto.StationPath;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.parser.railsys7.infrastructure.info.IObjectInfo;
import cymenia.parser.railsys7.infrastructure.info.StationPathInfo;
import cymenia.parser.railsys7.infrastructure.info.TrackInfo;

/**
 * Builds the station paths of the RSL data and stores them in the network service.
 */
public class StationPathParser {

	StationPathParser(IInfrastructureServiceUtility serviceUtility, RSLData rslData) {
		this.serviceUtility = serviceUtility;
		this.rslData = rslData;
	}

	void parse(Network network, Map<String, Station> stationMap, Map<String, InfrastructureElement> junctionMap) {
		PathSearchUtility searchUtility = new PathSearchUtility(rslData, junctionMap);
		for (StationPathInfo info : rslData.getStationPaths()) {
			LinkPath path = parsePath(rslData, searchUtility, info.getNodes());
			Station station = stationMap.get(info.getStationId());
			if (path == null || station == null) {
				System.err.println("Station path " + info.getName() + " of " + info.getStationId() + " is left out.");
				continue;
			}
			serviceUtility.getNetworkService().storeStationRoute(StationPath.create(station, info.getName(), path));
		}
	}

	/**
	 * Builds the path through the given nodes, from the object at the first node
	 * to the object at the last node, or null if the objects are not on tracks
	 * or do not face the way of the path.
	 */
	static LinkPath parsePath(RSLData rslData, PathSearchUtility searchUtility, List<String> nodes) {
		int last = nodes.size() - 1;
		RelativePosition start = findPosition(rslData, nodes.get(0), nodes.get(1), true);
		RelativePosition end = findPosition(rslData, nodes.get(last), nodes.get(last - 1), false);
		if (start == null || end == null)
			return null;
		return searchUtility.parsePath(start, end, nodes);
	}

	/**
	 * @return the position of the object at the node on the link of its track
	 *         that runs from the node to its neighbour node (or, for the end of
	 *         a path, from the neighbour to the node)
	 */
	private static RelativePosition findPosition(RSLData rslData, String nodeId, String neighbourId, boolean isStart) {
		InfrastructureObject object = rslData.getObjectMap().get(nodeId);
		IObjectInfo info = Stream.of(rslData.getSignalMap(), rslData.getDistantSignalMap(),
				rslData.getOperationalPointMap(), rslData.getTrackVacancyDetectorMap(), rslData.getStationBorderMap())
				.map(map -> (IObjectInfo) map.get(nodeId)).filter(i -> i != null && i.getTrackInfo() != null)
				.findFirst().orElse(null);
		if (object == null || info == null)
			return null;
		TrackInfo trackInfo = info.getTrackInfo();
		List<String> trackNodes = trackInfo.getNodeIds();
		int index = trackNodes.indexOf(nodeId);
		int neighbour = trackNodes.indexOf(neighbourId);
		// the neighbour lies towards port 2, or beyond port 2 when it is not on the track
		boolean isTowardsPort2 = (neighbour >= 0) ? neighbour > index : index == trackNodes.size() - 1;
		Track track = trackInfo.getTrack();
		return object.getPosition(isTowardsPort2 == isStart ? track.findLink(1, 2) : track.findLink(2, 1));
	}

	private IInfrastructureServiceUtility serviceUtility;
	private RSLData rslData;
}
