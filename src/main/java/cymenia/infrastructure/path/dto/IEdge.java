/*
 * Contract for one stretch of a path: start and end positions, length, polyline coordinates and an
 * overlap test against another edge.
 */
package cymenia.infrastructure.path.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.units.Coordinate;
import cymenia.units.Length;

public interface IEdge {

	boolean isOverlap(IEdge edge);

	RelativePosition getStartPosition();

	RelativePosition getEndPosition();

	Length getLength();

	List<Coordinate> getCoordinates();
}
