/*
 * An ordered path of LinkEdges with its length and end positions, extension rules and partial
 * paths. The append methods grow the path by merging a contiguous edge into the last one, by
 * chaining across connected ports, or by adding an edge that reverses direction on the same
 * element. The forward and backward partial-path methods cut a stretch of a given length around a
 * position. They can go past the path's ends by following unbranched port connections. The
 * position and inclusion queries check the edges' own ranges.
 */
package cymenia.infrastructure.path.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.units.Length;

public class LinkPath implements IPath {

	public static LinkPath create() {
		return new LinkPath(new ArrayList<>());
	}

	public static LinkPath create(List<LinkEdge> edges) {
		return new LinkPath(edges);
	}

	/**
	 * The given list is stored directly, so later appends also change the caller's list.
	 */
	private LinkPath(List<LinkEdge> edges) {
		this.edges = edges;
	}

	@Override
	public List<? extends IEdge> getEdges() {
		return Collections.unmodifiableList(edges);
	}

	@Override
	public Length getLength() {
		double meter = 0;
		for (LinkEdge edge : edges) {
			meter += edge.getLength().getMeter();
		}
		return Length.fromMeter(meter);
	}

	@Override
	public RelativePosition getStartPosition() {
		// With no edges, both start and end positions are null.
		if (getEdges().size() > 0)
			return getEdges().get(0).getStartPosition();
		return null;
	}

	@Override
	public RelativePosition getEndPosition() {
		if (getEdges().size() > 0)
			return getEdges().get(getEdges().size() - 1).getEndPosition();
		return null;
	}

	private List<LinkEdge> edges = new ArrayList<>();

	/**
	 * An empty path takes all of the other path's edges unchecked. Otherwise each edge is appended
	 * in turn, and on the first failure the snapshot is restored, so a failed append leaves the
	 * path unchanged.
	 */
	@Override
	public boolean append(IPath path) {
		if (this.edges.size() == 0) {
			for (IEdge edge : path.getEdges()) {
				this.edges.add((LinkEdge) edge);
			}
			return true;
		}
		List<LinkEdge> edges = new ArrayList<>();
		edges.addAll(this.edges);
		for (IEdge edge : path.getEdges()) {
			if (!append(edge)) {
				this.edges.clear();
				this.edges.addAll(edges);
				return false;
			}
		}
		return true;
	}

	/**
	 * Edges are accepted in three cases, tried in order; anything else returns false and nothing
	 * changes. An edge that starts exactly at the path's end is merged into the last edge. For
	 * example, last [0,40] on L plus an edge from L@40 to 70 becomes [0,70]. A merge whose end
	 * comes before the start makes LinkEdge.create throw.
	 */
	@Override
	public boolean append(IEdge edge) {
		if (getEdges().size() == 0) {
			edges.add((LinkEdge) edge);
			return true;
		}
		if (this.getEndPosition().equals(edge.getStartPosition())) {
			LinkEdge newEdge = LinkEdge.create(this.getEndPosition().getLink(),
					getEdges().get(getEdges().size() - 1).getStartPosition().getDistance(),
					edge.getEndPosition().getDistance());
			edges.remove(getEdges().size() - 1);
			edges.add(newEdge);
			return true;
		} else if (edge.getStartPosition().getLink().getStartPort()
				.equals(this.getEndPosition().getLink().getEndPort().getNeighbour()) && getEndPosition().getDistance()
						.equals(getEndPosition().getLink().getGeometry().getLength())
				&& edge.getStartPosition().getDistance().equals(Length.fromMeter(0d))) {
			edges.add((LinkEdge) edge);
			return true;
		} else if (getEndPosition().getReverse().equals(edge.getStartPosition())) {
			edges.add((LinkEdge) edge);
			return true;
		}
		return false;
	}

	@Override
	public boolean isOverlap(IPath detournedPath) {
		// True if any edge of this path overlaps any edge of the other, checked pair by pair.
		for (IEdge edge1 : getEdges()) {
			for (IEdge edge2 : detournedPath.getEdges()) {
				if (edge1.isOverlap(edge2))
					return true;
			}
		}
		return false;
	}

	/**
	 * Collects the element of each pair of consecutive edges that lie on the same element, as
	 * produced by a turnaround append. An element appears once per such pair.
	 */
	public List<InfrastructureElement> getReverseTracks() {
		List<InfrastructureElement> tracks = new ArrayList<>();
		for (int i = 0; i < edges.size() - 1; i++) {
			if (edges.get(i).getLink().getInfrastructureElement()
					.equals(edges.get(i + 1).getLink().getInfrastructureElement())) {
				tracks.add(edges.get(i).getLink().getInfrastructureElement());
			}
		}
		return tracks;
	}

	/**
	 * Starts at the first edge on the position's link and measures that link from the position to
	 * the geometry end, not to the edge's end. Example: on a 100 m link at 30 m, a length of 50
	 * gives [30,80]. A length of 120 gives [30,100] and then the first 50 m of the next link, if
	 * it is at least 50 m. Returns null if no edge is on the position's link.
	 */
	public LinkPath getForwardPartialPath(RelativePosition position, Length length) {
		List<LinkEdge> edges = new ArrayList<>();
		double totalMeter = 0d;
		for (LinkEdge edge : this.edges) {
			if (edges.size() == 0) {
				if (edge.getLink().equals(position.getLink())) {
					double currentMeter = edge.getLink().getGeometry().getLength().getMeter()
							- position.getDistance().getMeter();
					if (currentMeter >= length.getMeter()) {
						edges.add(LinkEdge.create(edge.getLink(), position.getDistance(), Length
								.fromMeter(position.getDistance().getMeter() + length.getMeter())));
						return new LinkPath(edges);
					} else
						edges.add(LinkEdge.createFromStart(edge.getLink(), position.getDistance()));
					totalMeter += currentMeter;
				}
			} else {
				double currentMeter = edge.getLink().getGeometry().getLength().getMeter();
				// Later edges count their whole link length, and the last one is cut to the
				// remaining meters.
				if (currentMeter + totalMeter >= length.getMeter()) {
					edges.add(LinkEdge.createToEnd(edge.getLink(),
							Length.fromMeter(length.getMeter() - totalMeter)));
					return new LinkPath(edges);
				} else {
					edges.add(LinkEdge.create(edge.getLink()));
				}
				totalMeter += currentMeter;
			}
		}

		if (edges.size() == 0)
			return null;

		Link link = edges.get(edges.size() - 1).getLink();
		// Past the path's end, this follows the end-port neighbour while exactly one link starts
		// there. At a dead end or a branch it returns the shorter path built so far.
		while (totalMeter < length.getMeter()) {
			Port nextPort = link.getEndPort().getNeighbour();
			if (nextPort == null
					|| nextPort.getInfrastructureElement().getLinksStartFrom(nextPort).size() != 1)
				return new LinkPath(edges);
			link = nextPort.getInfrastructureElement().getLinksStartFrom(nextPort).get(0);
			double currentMeter = link.getGeometry().getLength().getMeter();
			if (currentMeter + totalMeter >= length.getMeter()) {
				edges.add(LinkEdge.createToEnd(link, Length.fromMeter(length.getMeter() - totalMeter)));
				return new LinkPath(edges);
			} else {
				edges.add(LinkEdge.create(link));
			}
			totalMeter += currentMeter;
		}

		return null;
	}

	/**
	 * The backward mirror of the forward method: edges are walked from the last and prepended.
	 * Example: position 30 m with length 50 gives [0,30], then on a 100 m previous link
	 * createFromStart at 100+30−50 = 80, that is [80,100].
	 */
	public LinkPath getBackwardPartialPath(RelativePosition position, Length length) {
		List<LinkEdge> edges = new ArrayList<>();
		double totalMeter = 0d;
		for (int i = this.edges.size() - 1; i >= 0; i--) {
			LinkEdge edge = this.edges.get(i);
			if (edges.size() == 0) {
				if (edge.getLink().equals(position.getLink())) {
					double meter = position.getDistance().getMeter();
					if (meter >= length.getMeter()) {
						edges.add(LinkEdge.create(edge.getLink(), Length
								.fromMeter(position.getDistance().getMeter() - length.getMeter()), position.getDistance()));
						return new LinkPath(edges);
					} else
						edges.add(0, LinkEdge.createToEnd(edge.getLink(), position.getDistance()));
					totalMeter += meter;
				}
			} else {
				double currentMeter = edge.getLink().getGeometry().getLength().getMeter();
				if (currentMeter + totalMeter >= length.getMeter()) {
					edges.add(0, LinkEdge.createFromStart(edge.getLink(),
							Length.fromMeter(currentMeter + totalMeter - length.getMeter())));
					return new LinkPath(edges);
				} else {
					edges.add(0, LinkEdge.create(edge.getLink()));
				}
				totalMeter += currentMeter;
			}
		}

		if (edges.size() == 0)
			return null;

		Link link = edges.get(0).getLink();
		// Extends backward through the start-port neighbour while exactly one link ends at it.
		// Otherwise it returns the partial path.
		while (totalMeter < length.getMeter()) {
			Port nextPort = link.getStartPort().getNeighbour();
			if (nextPort == null || nextPort.getInfrastructureElement().getLinksEndTo(nextPort).size() != 1)
				return new LinkPath(edges);
			link = nextPort.getInfrastructureElement().getLinksEndTo(nextPort).get(0);
			double currentMeter = link.getGeometry().getLength().getMeter();
			if (currentMeter + totalMeter >= length.getMeter()) {
				edges.add(0, LinkEdge.createFromStart(link,
						Length.fromMeter(currentMeter + totalMeter - length.getMeter())));
				return new LinkPath(edges);
			} else {
				edges.add(0, LinkEdge.create(link));
			}
			totalMeter += currentMeter;
		}

		return null;
	}

	/**
	 * Walks forward using each edge's own range and stays inside this path, returning null past
	 * its end or if the link is absent. Example: edge [0,100] from 30 with length 50 gives 80.
	 * With length 90, 70 m is used, and a next edge [20,60] gives 90−70+20 = 40.
	 */
	public RelativePosition getForwardPosition(RelativePosition position, Length length) {
		double totalMeter = 0d;
		boolean isStartPositionFound = false;
		for (LinkEdge edge : edges) {
			if (!isStartPositionFound) {
				if (edge.getLink().equals(position.getLink())) {
					double currentMeter = edge.getEndPosition().getDistance().getMeter()
							- position.getDistance().getMeter();
					if (currentMeter >= length.getMeter()) {
						return RelativePosition.Create(edge.getLink(),
								Length.fromMeter(position.getDistance().getMeter() + length.getMeter()));
					}
					totalMeter += currentMeter;
					isStartPositionFound = true;
				}
			} else {
				double currentMeter = edge.getLength().getMeter();
				if (currentMeter + totalMeter >= length.getMeter()) {
					return RelativePosition.Create(edge.getLink(),
							Length.fromMeter(length.getMeter() - totalMeter
									+ edge.getStartPosition().getDistance().getMeter()));
				}
				totalMeter += currentMeter;
			}
		}
		return null;
	}

	/**
	 * Both bounds are inclusive, and only edges on the position's link are considered.
	 */
	public boolean include(RelativePosition position) {
		for (LinkEdge edge : edges) {
			if (edge.getLink().equals(position.getLink())
					&& edge.getStartPosition().compareTo(position) <= 0
					&& edge.getEndPosition().compareTo(position) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * The object reports its position on each edge's link, and null means it is not on that link.
	 */
	public boolean include(InfrastructureObject object) {
		for (LinkEdge edge : edges) {
			RelativePosition position = object.getPosition(edge.getLink());
			if (position != null && edge.getStartPosition().compareTo(position) <= 0
					&& edge.getEndPosition().compareTo(position) >= 0)
				return true;
		}
		return false;
	}
}
