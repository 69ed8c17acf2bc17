/*
 * Geometry contract giving a length, a reversed geometry and a maximum velocity.
 */
package cymenia.infrastructure.element.geometry.dto;

import cymenia.units.Length;
import cymenia.units.Velocity;

public interface IGeometry {

	Length getLength();

	IGeometry getReverse();

	Velocity getMaxVelocity();

}
