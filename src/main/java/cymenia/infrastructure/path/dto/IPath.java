/*
 * Contract for an ordered chain of edges that can be extended edge by edge or path by path and
 * tested for overlap.
 */
package cymenia.infrastructure.path.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.units.Length;

public interface IPath {

	RelativePosition getStartPosition();

	RelativePosition getEndPosition();

	Length getLength();

	List<? extends IEdge> getEdges();

	boolean append(IPath path);

	boolean append(IEdge linkEdge);

	boolean isOverlap(IPath detournedPath);
}
