/*
 * Collects one track's links in walk order from a start node, along with its neighbour ports,
 * station and persisted track. The node order, the length and the speed are all derived by
 * following each link's other end from startNodeId, so links must be added in walk order and each
 * must touch the node where the previous one ended.
 */
package cymenia.parser.railsys7.infrastructure.info;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.element.dto.Track;
import cymenia.units.Length;
import cymenia.units.Velocity;

public class TrackInfo {
	public TrackInfo(String startNodeId, Port startNeighborPort) {
		this.startNodeId = startNodeId;
		this.startNeighborPort = startNeighborPort;
		this.endNeighborPort = null;
		// The station defaults to that of the element that owns the start neighbour port.
		this.station = this.startNeighborPort.getInfrastructureElement().getStation();
	}

	public Port getStartNeighborPort() {
		return startNeighborPort;
	}

	public Port getEndNeighborPort() {
		return endNeighborPort;
	}

	public void setEndNeighborPort(Port port) {
		this.endNeighborPort = port;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	public Length getLength() {
		double meter = 0;
		for (LinkInfo linkInfo : links) {
			meter += linkInfo.getLength().getMeter();
		}
		return Length.fromMeter(meter);
	}

	/**
	 * リンク長で重み付けした平均制限速度を返す。有効な制限速度がない場合は最小制限速度を返す。
	 * 
	 * @return velocity
	 */
	public Velocity getVelocity() {
		// vmax is used when a link is walked from start to end and vmaxReverse when it is walked
		// from end to start; a link whose speed in the walked direction is 0 is left out. Example:
		// 100 m at 20 m/s plus 300 m at 10 m/s gives (2000 + 3000) / 400 = 12.5 m/s.
		String currentNodeId = startNodeId;
		double sum = 0d;
		double totalMeter = 0d;
		// This starting value comes back unchanged when no link counts.
		double minVelocity = Velocity.fromKilometerPerHour(500).getMeterPerSecond();
		for (LinkInfo link : links) {
			// 制限速度が0のリンクは未設定として除外する
			if (link.getStart().equals(currentNodeId) && link.getVmax().getKilometerPerHour() > 0d) {
				sum += link.getVmax().getMeterPerSecond() * link.getLength().getMeter();
				totalMeter += link.getLength().getMeter();

				minVelocity = Math.min(minVelocity, link.getVmax().getMeterPerSecond());
			}
			// 逆向きの制限速度
			else if (link.getEnd().equals(currentNodeId) && link.getVmaxReverse().getKilometerPerHour() > 0d) {
				sum += link.getVmaxReverse().getMeterPerSecond() * link.getLength().getMeter();
				totalMeter += link.getLength().getMeter();

				minVelocity = Math.min(minVelocity, link.getVmaxReverse().getMeterPerSecond());
			}
			currentNodeId = link.getAnotherNodeId(currentNodeId);
		}
		if (totalMeter == 0d)
			return Velocity.fromMeterPerSecond(minVelocity);
		else
			return Velocity.fromMeterPerSecond(sum / totalMeter);
	}

	/**
	 * Returns startNodeId followed by the far end of each link, so n links give n + 1 ids.
	 */
	public List<String> getNodeIds() {
		ArrayList<String> nodes = new ArrayList<>();

		String currentNodeId = this.startNodeId;
		nodes.add(currentNodeId);
		for (LinkInfo link : links) {
			String anotherNodeId = link.getAnotherNodeId(currentNodeId);
			nodes.add(anotherNodeId);
			currentNodeId = anotherNodeId;
		}

		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Gives "first - last", for example "N1 - N7".
	 */
	public String getDescription() {
		StringBuilder sb = new StringBuilder("");
		sb.append(this.getNodeIds().get(0));
		sb.append(" - ");
		sb.append(this.getNodeIds().get(this.getNodeIds().size() - 1));
		return sb.toString();
	}

	public void addLinkInfo(LinkInfo linkInfo) {
		links.add(linkInfo);
	}

	private String startNodeId;
	private Port startNeighborPort;
	private Port endNeighborPort;
	private Station station;
	private Track track;

	private Collection<LinkInfo> links = new ArrayList<>();
}
