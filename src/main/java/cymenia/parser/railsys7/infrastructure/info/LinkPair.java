/*
 * A pair of start and end node ids used as a link key; equality and hash cover both ids in order,
 * so (a, b) and (b, a) are different keys and getReverse gives the other one.
 */
package cymenia.parser.railsys7.infrastructure.info;

import java.util.Objects;

/**
 * (start, end)のノードIDの組. リンクのキーとして使う.
 */
public class LinkPair {

	public LinkPair(String start, String end) {
		this.start = start;
		this.end = end;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	/**
	 * @return (end, start)の組
	 */
	public LinkPair getReverse() {
		return new LinkPair(end, start);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LinkPair))
			return false;
		LinkPair other = (LinkPair) obj;
		// Objects.equals lets null ids match.
		return Objects.equals(start, other.start) && Objects.equals(end, other.end);
	}

	@Override
	public int hashCode() {
		return Objects.hash(start, end);
	}

	private String start;
	private String end;
}
