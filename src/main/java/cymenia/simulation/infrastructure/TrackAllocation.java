/*
 * Records which trains have requested and which have occupied stretches of one single track,
 * keeping at most one contiguous LinkEdge interval per train in each of two maps. request and
 * occupy accept only edges whose link belongs to this track, and they grow a train's existing
 * interval only when the new edge continues it on the same link; occupy also drops the train's
 * pending request. release removes an interval on an exact match or trims it from either end.
 * getRequesters and getOccupiers report trains whose interval overlaps a query edge, converting
 * distances when the stored interval lies on a different link of the track.
 */
package cymenia.simulation.infrastructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * Implementation for tracks (single tracks)
 * supporting the estimation of occupation merging two Linked intervals crossing
 * the link end-to-end
 */
class TrackAllocation implements IInfrastructureElementAllocation {

	static TrackAllocation create(Track track) {
		return new TrackAllocation(track);
	}

	private TrackAllocation(Track track) {
		this.track = track;
	}

	@Override
	public InfrastructureElement getInfrastructureElement() {
		return track;
	}

	@Override
	public List<AbstractTrainSimulator> getRequesters(LinkEdge edge) {
		List<AbstractTrainSimulator> requesters = new ArrayList<>();
		// A query edge on another element gets an empty list, never null.
		if (!edge.getLink().getInfrastructureElement().equals(track)) {
			return requesters;
		}
		for (Map.Entry<AbstractTrainSimulator, LinkEdge> entry : this.requesterMap.entrySet()) {
			if (entry.getValue().getLink().equals(edge.getLink())) {
				// Strict comparisons mean intervals that only touch do not overlap: stored 0–100 m
				// against query 100–200 m gives 100 > 100 false, so that train is not reported.
				if (entry.getValue().getStartPosition().getDistance().getMeter() < edge.getEndPosition().getDistance()
						.getMeter()
						&& entry.getValue().getEndPosition().getDistance()
								.getMeter() > edge.getStartPosition().getDistance().getMeter()) {
					requesters.add(entry.getKey());
				}
			} else {
				// The stored interval is on the other link of this track, so the query is mirrored
				// by the link length: length 500 m, query 80–120 m becomes 380–420 m before the
				// same overlap test.
				double startMeter = edge.getLink().getGeometry().getLength().getMeter()
						- edge.getEndPosition().getDistance().getMeter();
				double endMeter = edge.getLink().getGeometry().getLength().getMeter()
						- edge.getStartPosition().getDistance().getMeter();
				if (entry.getValue().getStartPosition().getDistance().getMeter() < endMeter
						&& entry.getValue().getEndPosition().getDistance().getMeter() > startMeter) {
					requesters.add(entry.getKey());
				}
			}
		}
		return requesters;
	}

	@Override
	public List<AbstractTrainSimulator> getOccupiers(LinkEdge edge) {
		List<AbstractTrainSimulator> occupiers = new ArrayList<>();
		if (!edge.getLink().getInfrastructureElement().equals(track)) {
			return occupiers;
		}
		for (Map.Entry<AbstractTrainSimulator, LinkEdge> entry : this.occupierMap.entrySet()) {
			if (entry.getValue().getLink().equals(edge.getLink())) {
				if (entry.getValue().getStartPosition().getDistance().getMeter() < edge.getEndPosition().getDistance()
						.getMeter()
						&& entry.getValue().getEndPosition().getDistance()
								.getMeter() > edge.getStartPosition().getDistance().getMeter()) {
					occupiers.add(entry.getKey());
				}
			} else {
				double startMeter = edge.getLink().getGeometry().getLength().getMeter()
						- edge.getEndPosition().getDistance().getMeter();
				double endMeter = edge.getLink().getGeometry().getLength().getMeter()
						- edge.getStartPosition().getDistance().getMeter();
				if (entry.getValue().getStartPosition().getDistance().getMeter() < endMeter
						&& entry.getValue().getEndPosition().getDistance().getMeter() > startMeter) {
					occupiers.add(entry.getKey());
				}
			}
		}
		return occupiers;
	}

	@Override
	public boolean request(AbstractTrainSimulator train, LinkEdge edge) {
		// Identity comparison, unlike the equals used in getRequesters; edges must carry this
		// exact Track instance.
		if (edge.getLink().getInfrastructureElement() != this.track) {
			return false;
		}
		LinkEdge requestedEdge = this.requesterMap.get(train);
		// A train already holding a request can only extend it; a non-adjacent edge returns false
		// and leaves the old request unchanged.
		if (requestedEdge != null) {
			LinkEdge newRequestedEdge = getExtendedEdge(requestedEdge, edge);
			if (newRequestedEdge != null) {
				this.requesterMap.put(train, newRequestedEdge);
				return true;
			} else {
				return false;
			}
		}
		this.requesterMap.put(train, edge);
		return true;
	}

	@Override
	public boolean occupy(AbstractTrainSimulator train, LinkEdge edge) {
		if (edge.getLink().getInfrastructureElement() != this.track) {
			return false;
		}
		// The request is dropped before the extension is tried, so even a failed occupy leaves the
		// train with no request.
		this.requesterMap.remove(train);
		LinkEdge occupiedEdge = this.occupierMap.get(train);
		if (occupiedEdge != null) {
			LinkEdge newOccupiedEdge = getExtendedEdge(occupiedEdge, edge);
			if (newOccupiedEdge != null) {
				this.occupierMap.put(train, newOccupiedEdge);
				return true;
			} else {
				return false;
			}
		}
		this.occupierMap.put(train, edge);
		return true;
	}

	@Override
	public boolean release(AbstractTrainSimulator train, LinkEdge edge) {
		// No track check here; the edge must equal or share an end with the stored interval to
		// have any effect.
		LinkEdge occupiedEdge = this.occupierMap.get(train);
		if (occupiedEdge != null) {
			if (occupiedEdge.equals(edge)) {
				this.occupierMap.remove(train);
				return true;
			} else {
				// Partial release trims the occupied interval; a release strictly inside it, or on
				// another link, returns false and changes nothing.
				LinkEdge newOccupiedEdge = getReleasedEdge(occupiedEdge, edge);
				if (newOccupiedEdge != null) {
					this.occupierMap.put(train, newOccupiedEdge);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isElementFree() {
		// Only occupations count; pending requests do not make the track busy.
		if (occupierMap.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("TrackOccupation [track=");
		sb.append(track);
		sb.append(", occupierMap= [");
		for (Map.Entry<AbstractTrainSimulator, LinkEdge> entry : this.occupierMap.entrySet()) {
			sb.append(entry.getKey());
			sb.append(" - ");
			sb.append(entry.getValue());
			sb.append(":");
		}
		sb.append("] requesterMap = [");
		for (Map.Entry<AbstractTrainSimulator, LinkEdge> entry : this.requesterMap.entrySet()) {
			sb.append(entry.getKey());
			sb.append(" - ");
			sb.append(entry.getValue());
			sb.append(":");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Combine occupied/requested edges on the same link if they are adjacent -
	 * updated partial intervals (edges) are returned as a new object
	 * 
	 * @param currentEdge
	 * @param edge
	 * @return merged edge on the same link
	 */
	private LinkEdge getExtendedEdge(LinkEdge currentEdge, LinkEdge edge) {
		// Merges only when the new edge starts exactly where the current one ends on the same
		// link: 0–100 m plus 100–250 m gives 0–250 m. An edge ending where the current one starts
		// is not merged, and null is returned.
		LinkEdge newOccupiedEdge = null;
		if (currentEdge.getLink().equals(edge.getLink())) {
			if (currentEdge.getEndPosition().equals(edge.getStartPosition())) {
				newOccupiedEdge = LinkEdge.create(
						currentEdge.getLink(),
						currentEdge.getStartPosition().getDistance(),
						edge.getEndPosition().getDistance());
			}
		}
		return newOccupiedEdge;
	}

	/**
	 * Keeps the head part when the release shares the end (occupied 0–300 m, release 200–300 m
	 * leaves 0–200 m), or the tail part when it shares the start (release 0–100 m leaves 100–300
	 * m); otherwise null.
	 */
	private LinkEdge getReleasedEdge(LinkEdge occupiedEdge, LinkEdge release) {
		if (occupiedEdge.getLink().equals(release.getLink())) {
			if (occupiedEdge.getEndPosition().equals(release.getEndPosition())
					&&
					occupiedEdge.getStartPosition().getDistance().getMeter() < release.getStartPosition().getDistance()
							.getMeter()) {
				return LinkEdge.create(occupiedEdge.getLink(),
						occupiedEdge.getStartPosition().getDistance(),
						release.getStartPosition().getDistance());
			} else if ((occupiedEdge.getStartPosition().equals(release.getStartPosition())) &&
					(occupiedEdge.getEndPosition().getDistance()
							.getMeter() > release.getEndPosition().getDistance().getMeter())) {
				return LinkEdge.create(occupiedEdge.getLink(),
						release.getEndPosition().getDistance(),
						occupiedEdge.getEndPosition().getDistance());
			}
		}
		return null;
	}

	private Track track;
	/**
	 * Keys compare by train only (see AbstractTrainSimulator.equals); HashMap order makes the
	 * order of returned lists unspecified.
	 */
	private Map<AbstractTrainSimulator, LinkEdge> occupierMap = new HashMap<>();
	private Map<AbstractTrainSimulator, LinkEdge> requesterMap = new HashMap<>();
}
