/*
 * Requires each implementing rolling stock entry to report its length.
 */
package cymenia.parser.railsys7.rollingstock;

import cymenia.units.Length;

public interface IRollingStockInfo {

	Length getLength();

}
