/*
 * An object at a node that a track walk stamps with the track, its distance from the track's
 * start, and its direction relative to its reference node.
 */
package cymenia.parser.railsys7.infrastructure.info;

import cymenia.units.Length;

/**
 * Trackインフラ構築に必要なオブジェクト情報のインタフェース
 */
public interface IObjectInfo {
	public String getId();

	public String getRefNodeId();

	public TrackInfo getTrackInfo();

	public void setTrackInfo(TrackInfo trackInfo);

	public Length getLength();

	public void setLength(Length length);

	public boolean isReverse();

	public void setReverse(boolean isReverse);
}
