/*
 * A stretch of one Link, bounded by a start and an end distance measured in meters from the link's
 * start. The factories check the bounds against the link geometry's length. Positions, length,
 * overlap tests and coordinates are all derived from those two distances. LinkPath builds paths
 * from these edges and merges or cuts them.
 */
package cymenia.infrastructure.path.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.element.dto.Track;
import cymenia.units.Coordinate;
import cymenia.units.Length;
import cymenia.units.Percentage;

public class LinkEdge implements IEdge {

	public static LinkEdge create(Link link) {
		return new LinkEdge(link, Length.fromMeter(0d), link.getGeometry().getLength());
	}

	/**
	 * Rejects an end before the start and either bound outside 0 to the geometry length. For
	 * example, on a 100 m link, 20 to 60 is accepted and 60 to 20 throws.
	 */
	public static LinkEdge create(Link link, Length startLength, Length endLength) {
		if (endLength.getMeter() < startLength.getMeter())
			throw new IllegalArgumentException("The end length is not allow to be shorter than start length.");
		if (startLength.getMeter() < 0 || startLength.getMeter() > link.getGeometry().getLength().getMeter())
			throw new IllegalArgumentException("Invalid start length.");
		if (endLength.getMeter() < 0 || endLength.getMeter() > link.getGeometry().getLength().getMeter())
			throw new IllegalArgumentException("Invalid end length.");
		return new LinkEdge(link, startLength, endLength);
	}

	/**
	 * The edge runs from startLength to the full geometry length, so a start equal to the length
	 * gives a zero-length edge.
	 */
	public static LinkEdge createFromStart(Link link, Length startLength) {
		if (startLength.getMeter() < 0 || startLength.getMeter() > link.getGeometry().getLength().getMeter())
			throw new IllegalArgumentException("Invalid start length.");
		return new LinkEdge(link, startLength, link.getGeometry().getLength());
	}

	/**
	 * The edge runs from 0 to endLength, and only endLength is range-checked.
	 */
	public static LinkEdge createToEnd(Link link, Length endLength) {
		if (endLength.getMeter() < 0 || endLength.getMeter() > link.getGeometry().getLength().getMeter())
			throw new IllegalArgumentException("Invalid end length.");
		return new LinkEdge(link, Length.fromMeter(0d), endLength);
	}

	public Link getLink() {
		return link;
	}

	private Length startLength;
	private Length endLength;
	private Link link;

	/**
	 * Performs no checks, so the factories are the place to validate bounds.
	 */
	private LinkEdge(Link link, Length startLength, Length endLength) {
		this.link = link;
		this.startLength = startLength;
		this.endLength = endLength;
	}

	@Override
	public RelativePosition getStartPosition() {
		return RelativePosition.Create(link, startLength);
	}

	@Override
	public RelativePosition getEndPosition() {
		return RelativePosition.Create(link, endLength);
	}

	@Override
	public Length getLength() {
		// The end minus the start, for example 60 − 20 = 40 m.
		return Length.fromMeter(endLength.getMeter() - startLength.getMeter());
	}

	/**
	 * Edges overlap only if they lie on the same infrastructure element. On any element that is
	 * not a Track, any such pair overlaps.
	 */
	@Override
	public boolean isOverlap(IEdge edge) {
		if (!(edge instanceof LinkEdge))
			return false;
		LinkEdge linkEdge = (LinkEdge) edge;
		if (!getLink().getInfrastructureElement().equals(linkEdge.getLink().getInfrastructureElement()))
			return false;
		if (!(this.getLink().getInfrastructureElement() instanceof Track))
			return true;
		// On the same link this is an open-interval test, so edges that only touch do not overlap:
		// [0,10] and [10,20] give 10 < 10, which is false.
		if (getLink().equals(linkEdge.getLink())) {
			if (linkEdge.getStartPosition().getDistance().getMeter() < getEndPosition().getDistance().getMeter()
					&& linkEdge.getEndPosition().getDistance().getMeter() > getStartPosition().getDistance()
							.getMeter())
				return true;
			else
				return false;
		}
		// opposite link of the same track: compare against mirrored distances
		double totalMeter = getLink().getGeometry().getLength().getMeter();
		// The other edge's range [a,b] is mirrored to [total−b, total−a], with total taken from
		// this link's geometry. For example, with total 100, this [10,30] and other [80,95], the
		// mirror is [5,20], which intersects [10,30] and so gives true.
		if (totalMeter - linkEdge.getEndPosition().getDistance().getMeter() < getEndPosition().getDistance()
				.getMeter() && totalMeter - linkEdge.getStartPosition().getDistance()
						.getMeter() > getStartPosition().getDistance().getMeter())
			return true;
		return false;
	}

	@Override
	public List<Coordinate> getCoordinates() {
		// The loop below assumes the link has at least two coordinates, one per segment end.
		List<Coordinate> coordinates = new ArrayList<>();
		List<Coordinate> linkCoordinates = getLink().getCoordinates();
		Double[] distances = new Double[linkCoordinates.size() - 1];
		double totalDistance = 0;
		for (int i = 0; i < linkCoordinates.size() - 1; i++) {
			distances[i] = Coordinate.getDistance(linkCoordinates.get(i), linkCoordinates.get(i + 1));
			totalDistance += distances[i];
		}
		// Scales polyline distances to geometry meters. For example, a 200 m geometry over a
		// polyline summing 100 units gives a factor of 2.
		double convertUnit = link.getGeometry().getLength().getMeter() / totalDistance;

		boolean isFirstPointFound = false;
		double currentDistance = 0;
		for (int j = 0; j < distances.length; j++) {
			// The first segment whose scaled cumulative end reaches the start distance gets an
			// interpolated start point. This check runs before the end check, so if start and end
			// fall in one segment, the start point is added first.
			if (!isFirstPointFound
					&& (currentDistance + distances[j]) * convertUnit >= getStartPosition().getDistance().getMeter()) {
				isFirstPointFound = true;
				Percentage percentage = Percentage.fromDouble(1d);
				// A zero-length segment keeps 100%, which avoids dividing by zero. Example: scaled
				// segments 50, 50, 100 with start 60 give 20% into the second segment, since
				// (60−50)/50 = 0.2.
				if (distances[j] * convertUnit > 0d) {
					percentage = Percentage.fromDouble((getStartPosition().getDistance().getMeter()
							- currentDistance * convertUnit) / (distances[j] * convertUnit));
				}
				coordinates.add(Coordinate.getCoordinateByPercentage(linkCoordinates.get(j), linkCoordinates.get(j + 1),
						percentage));
			}
			// The segment reaching the end distance gets the interpolated end point and stops the
			// walk. In the same example, end 120 gives (120−100)/100 = 0.2 of the third segment.
			if ((currentDistance + distances[j])
					* convertUnit >= getEndPosition().getDistance().getMeter()) {
				Percentage percentage = Percentage.fromDouble(1d);
				if (distances[j] * convertUnit > 0d) {
					percentage = Percentage.fromDouble((getEndPosition().getDistance().getMeter()
							- currentDistance * convertUnit) / (distances[j] * convertUnit));
				}
				coordinates.add(Coordinate.getCoordinateByPercentage(linkCoordinates.get(j), linkCoordinates.get(j + 1),
						percentage));
				break;
			}
			// Polyline vertices strictly between the start and end points are copied unchanged.
			if (isFirstPointFound)
				coordinates.add(linkCoordinates.get(j + 1));
			currentDistance += distances[j];
		}
		return coordinates;
	}

	/**
	 * hashCode and equals both use link, startLength and endLength, so edges are equal exactly
	 * when they cover the same range of the same link.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((endLength == null) ? 0 : endLength.hashCode());
		result = prime * result + ((link == null) ? 0 : link.hashCode());
		result = prime * result + ((startLength == null) ? 0 : startLength.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LinkEdge other = (LinkEdge) obj;
		if (endLength == null) {
			if (other.endLength != null)
				return false;
		} else if (!endLength.equals(other.endLength))
			return false;
		if (link == null) {
			if (other.link != null)
				return false;
		} else if (!link.equals(other.link))
			return false;
		if (startLength == null) {
			if (other.startLength != null)
				return false;
		} else if (!startLength.equals(other.startLength))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder("LinkEdge [startLength=").append(startLength).append(", endLength=").append(endLength)
				.append(", link=").append(link).append("]").toString();
	}

}
