/*
 * Builds persisted track elements by walking chains of links outward from junction ports, and
 * splits a chain wherever it reaches a station border node. parse records the junction ports that
 * have no neighbour, keyed by node id, and then calls createTracks. createTracks starts one walk
 * per unprocessed junction port in createTracksFromPort, which keeps asking
 * findNextLinkInfoForTrack for the next link until none is left. Each finished section goes
 * through createTrack, which persists it and adds its ports to the RSL port map. Neighbours are
 * set on the tracks only after all walks have finished, using the TrackInfo kept for each track in
 * trackInfoMap.
 */
package cymenia.parser.railsys7.infrastructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.element.geometry.dto.IGeometry;
import cymenia.infrastructure.element.geometry.dto.SimpleGeometry;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.parser.railsys7.infrastructure.info.IObjectInfo;
import cymenia.parser.railsys7.infrastructure.info.JunctionInfo;
import cymenia.parser.railsys7.infrastructure.info.LinkInfo;
import cymenia.parser.railsys7.infrastructure.info.NodeInfo;
import cymenia.parser.railsys7.infrastructure.info.StationBorderInfo;
import cymenia.parser.railsys7.infrastructure.info.TrackInfo;
import cymenia.units.Length;

public class TrackParser {

	public TrackParser(IInfrastructureServiceUtility serviceUtility, RSLData rslData, Map<String, Station> stationMap) {
		this.serviceUtility = serviceUtility;
		this.rslData = rslData;
		this.stationMap = stationMap;
	}

	public void parse(Map<String, InfrastructureElement> junctionMap) {
		Map<String, InfrastructureElement> elementMap = new HashMap<>();
		elementMap.putAll(junctionMap);

		// 未接続のJunctionポート一覧を作成する
		for (Map.Entry<Port, String> entry : rslData.getPortMap().entrySet()) {
			// Only ports still lacking a neighbour can later become the end neighbour of a track
			// whose walk stops at their node.
			if (entry.getKey().getNeighbour() == null)
				unConnectedJunctionPorts.put(entry.getValue(), entry.getKey());
		}

		// tracksを作成し、Infrastructureに格納する
		createTracks(junctionMap);

		for (Map.Entry<InfrastructureElement, TrackInfo> entry : trackInfoMap.entrySet()) {
			InfrastructureElement track = entry.getKey();
			TrackInfo trackInfo = entry.getValue();

			// Port 1 gets either a junction port or, after a station border split, port 2 of the
			// preceding section; port 2 gets the recorded end neighbour, which stays null unless
			// the walk ended on an unconnected junction port.
			track.setNeighbour(1, trackInfo.getStartNeighborPort());
			track.setNeighbour(2, trackInfo.getEndNeighborPort());
		}

	}

	private void createTracks(Map<String, InfrastructureElement> junctionMap) {
		for (JunctionInfo jInfo : rslData.getJunctionMap().values()) {
			// A junction without a built element is skipped, so its ports never start a walk.
			if (junctionMap.get(jInfo.getId()) == null)
				continue;

			for (Integer portNumber : jInfo.getPortMap().keySet()) {
				Port currentPort = junctionMap.get(jInfo.getId()).findPort(portNumber);

				// すでに処理済みのポートなら何もしない
				if (processedJunctionPorts.contains(currentPort)) {
					continue;
				}

				String portNodeId = jInfo.getPortMap().get(portNumber);
				// This link joins the junction to its port node, and passing it on keeps the
				// onward search from turning back into the junction.
				LinkInfo currentLink = rslData.getLink(jInfo.getId(), portNodeId);
				LinkInfo nextLink = findNextLinkInfoForTrack(portNodeId, currentLink);
				// If no onward link avoids the junction nodes, no track is built, but the port is
				// still marked as processed below.
				if (nextLink != null) {
					createTracksFromPort(currentPort, portNodeId, currentLink, nextLink);
				}

				processedJunctionPorts.add(currentPort);
				// Removing the node id stops a later walk from ending on a port that already
				// started a walk.
				unConnectedJunctionPorts.remove(portNodeId);
			}
		}
	}

	/**
	 * Collects every link that touches the node at either end and returns the first one that is
	 * not currentLink and has neither end in the junction map, or null if there is none; with
	 * several candidates, rslData's list order decides.
	 */
	private LinkInfo findNextLinkInfoForTrack(String startNodeId, LinkInfo currentLink) {
		Collection<LinkInfo> relatedLinks = new ArrayList<>();
		relatedLinks.addAll(rslData.findLinksForSource(startNodeId));
		relatedLinks.addAll(rslData.findLinksForTarget(startNodeId));

		for (LinkInfo linkInfo : relatedLinks) {
			// currentLinkは対象外
			if (linkInfo.equals(currentLink))
				continue;
			// StartまたはEndのNodeIDがクロッシング情報なら対象外
			if (rslData.getJunctionMap().containsKey(linkInfo.getStart())
					|| rslData.getJunctionMap().containsKey(linkInfo.getEnd()))
				continue;

			return linkInfo;
		}

		return null;
	}

	/**
	 * Walks one chain from startPortNodeId with nextLink as its first link. Example: chain A-B-C-D
	 * with a border at C gives track A..C, then track C..D, whose start neighbour is port 2 of the
	 * first track.
	 */
	private void createTracksFromPort(Port startNeighborPort, String startPortNodeId, LinkInfo currentLink, LinkInfo nextLink) {
		TrackInfo trackInfo = new TrackInfo(startPortNodeId, startNeighborPort);

		// Distance from the current section's start node, stored as each found object's position;
		// it goes back to zero after a split.
		double meter = 0d;
		String currentNodeId = startPortNodeId;

		// StartNodeのオブジェクト情報を設定(Signal等)
		setEndingNodeObjectInfo(trackInfo, nextLink, Length.fromMeter(meter), currentNodeId, false);

		while (true) {
			currentLink = nextLink;
			// currentLinkの情報を設定
			trackInfo.addLinkInfo(currentLink);
			meter += currentLink.getLength().getMeter();

			// 次のノードIDと情報を設定
			currentNodeId = currentLink.getAnotherNodeId(currentNodeId);
			// Objects at a border node are stamped here, before the split, so they belong to the
			// section that ends at the border, at its full length.
			setEndingNodeObjectInfo(trackInfo, currentLink, Length.fromMeter(meter), currentNodeId);

			// 駅境界のタグに達した場合
			StationBorderInfo stationBorderInfo = rslData.getStationBorderMap().get(currentNodeId);
			if (stationBorderInfo != null) {
				// 駅境界情報を設定する
				String stationId = stationBorderInfo.getStationId();

				// その時点までの区間を構築する
				InfrastructureElement track = createTrack(trackInfo);
				trackInfoMap.put(track, trackInfo);
				startNeighborPort = track.findPort(2);

				// 次の駅に向かうTrackInfoを生成する
				trackInfo = new TrackInfo(currentNodeId, startNeighborPort);
				// Replaces the station taken from the start neighbour's element with the border's
				// station.
				trackInfo.setStation(stationMap.get(stationId));
				meter = 0d;
			}

			// 次のリンクが見つからなければTrack終了とみなす
			nextLink = findNextLinkInfoForTrack(currentNodeId, currentLink);
			if (nextLink == null)
				break;
		}
		// 最後ののリンクまで到達したらインフラ構築を行う
		InfrastructureElement track = createTrack(trackInfo);
		// terminalNeighborPortを設定する
		NodeInfo endNodeInfo = getPortInfo(trackInfo, 2);
		if (endNodeInfo != null) {
			Port port = unConnectedJunctionPorts.get(endNodeInfo.getId());
			if (port != null) {
				trackInfo.setEndNeighborPort(port);
				processedJunctionPorts.add(port);
				unConnectedJunctionPorts.remove(endNodeInfo.getId());
			}
		}
		trackInfoMap.put(track, trackInfo);
	}

	private void setEndingNodeObjectInfo(TrackInfo trackInfo, LinkInfo linkInfo, Length length, String nodeId) {
		setEndingNodeObjectInfo(trackInfo, linkInfo, length, nodeId, true);
	}

	/**
	 * A node can appear in several of the five maps; every match gets the same track and length,
	 * but its direction is worked out per object.
	 */
	private void setEndingNodeObjectInfo(TrackInfo trackInfo, LinkInfo linkInfo, Length length, String nodeId, boolean isEnd) {
		IObjectInfo objectInfo = null;

		if ((objectInfo = rslData.getSignalMap().get(nodeId)) != null) {
			boolean isReverse = getReverse(objectInfo, linkInfo, nodeId, isEnd);
			setInfo(objectInfo, trackInfo, length, isReverse);
		}
		if ((objectInfo = rslData.getDistantSignalMap().get(nodeId)) != null) {
			boolean isReverse = getReverse(objectInfo, linkInfo, nodeId, isEnd);
			setInfo(objectInfo, trackInfo, length, isReverse);
		}
		if ((objectInfo = rslData.getTrackVacancyDetectorMap().get(nodeId)) != null) {
			boolean isReverse = getReverse(objectInfo, linkInfo, nodeId, isEnd);
			setInfo(objectInfo, trackInfo, length, isReverse);
		}
		if ((objectInfo = rslData.getOperationalPointMap().get(nodeId)) != null) {
			boolean isReverse = getReverse(objectInfo, linkInfo, nodeId, isEnd);
			setInfo(objectInfo, trackInfo, length, isReverse);
		}
		if ((objectInfo = rslData.getStationBorderMap().get(nodeId)) != null) {
			boolean isReverse = getReverse(objectInfo, linkInfo, nodeId, isEnd);
			setInfo(objectInfo, trackInfo, length, isReverse);
		}
	}

	/**
	 * Example: walking link P-Q from P, an object at Q with refNodeId P is not reversed (isEnd
	 * true), while an object at start node P with refNodeId Q is reversed (isEnd false).
	 */
	private boolean getReverse(IObjectInfo objectInfo, LinkInfo linkInfo, String nodeId, boolean isEnd) {
		if (isEnd) {
			// 向きが逆なら逆向き
			return !linkInfo.getAnotherNodeId(nodeId).equals(objectInfo.getRefNodeId());
		} else {
			return (linkInfo.getAnotherNodeId(nodeId).equals(objectInfo.getRefNodeId()));
		}
	}

	private void setInfo(IObjectInfo objectInfo, TrackInfo trackInfo, Length length, boolean isReverse) {
		objectInfo.setTrackInfo(trackInfo);
		objectInfo.setLength(length);
		objectInfo.setReverse(isReverse);
	}

	/**
	 * Only the element returned by storeElement is used afterwards, so the ports registered in the
	 * node infos and the port map are the persisted ones.
	 */
	private InfrastructureElement createTrack(TrackInfo trackInfo) {
		InfrastructureElement track = InfrastructureElement.createElement(InfrastructureElement.TRACK, null, null, trackInfo.getDescription(), trackInfo.getStation());

		// 座標を設定
		for (int i = 1; i <= 2; i++) {
			NodeInfo nodeInfo = getPortInfo(trackInfo, i);
			track.findPort(i).setCoordinate(nodeInfo.getCoordinate());
		}

		// LinkのGeometry設定
		for (Link link : track.getLinks()) {
			// Every link of the element gets the whole chain's length and its length-weighted
			// speed.
			IGeometry geometry = new SimpleGeometry(trackInfo.getLength(), trackInfo.getVelocity());
			link.setGeometry(geometry);
		}

		// 永続化ID取得
		Track persistedTrack = (Track) serviceUtility.getInfrastructureElementService().storeElement(track);
		trackInfo.setTrack(persistedTrack);

		// IDを取得したポートをrslDataのportMapに追加する
		for (int i = 1; i <= 2; i++) {
			NodeInfo nodeInfo = getPortInfo(trackInfo, i);
			nodeInfo.addPort(persistedTrack.findPort(i));
			// Portに所属するIDを格納する
			rslData.getPortMap().put(persistedTrack.findPort(i), nodeInfo.getId());
		}

		return persistedTrack;
	}

	/**
	 * Index 1 gives the chain's first node, index 2 its last node, and any other index gives null.
	 */
	private NodeInfo getPortInfo(TrackInfo trackInfo, int index) {
		List<String> nodeIds = trackInfo.getNodeIds();
		if (index == 1)
			return rslData.getNodeMap().get(nodeIds.get(0));
		if (index == 2)
			return rslData.getNodeMap().get(nodeIds.get(nodeIds.size() - 1));
		return null;
	}

	private IInfrastructureServiceUtility serviceUtility;
	private RSLData rslData;

	private Map<String, Station> stationMap;

	private Map<InfrastructureElement, TrackInfo> trackInfoMap = new HashMap<>();

	/**
	 * Junction ports that started a walk or ended one.
	 */
	private Set<Port> processedJunctionPorts = new HashSet<>();
	private Map<String, Port> unConnectedJunctionPorts = new HashMap<>();

}
