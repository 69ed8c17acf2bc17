package cymenia.infrastructure.element.dto;

import java.io.Serializable;

/**
 * Key of a link inside its element: the numbers of its start and end port.
 */
class LinkPair implements Serializable {

	LinkPair(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LinkPair))
			return false;
		LinkPair pair = (LinkPair) obj;
		return start == pair.start && end == pair.end;
	}

	@Override
	public int hashCode() {
		return start * 17 + end * 31;
	}

	private int start;
	private int end;

	private static final long serialVersionUID = 1L;
}
