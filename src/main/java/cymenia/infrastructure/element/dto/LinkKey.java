package cymenia.infrastructure.element.dto;

import java.util.Objects;

/**
 * Value key of a link: its element id and the numbers of its start and end port.
 */
public class LinkKey {

	LinkKey(Integer elementId, int startPortNumber, int endPortNumber) {
		this.elementId = elementId;
		this.startPortNumber = startPortNumber;
		this.endPortNumber = endPortNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LinkKey))
			return false;
		LinkKey key = (LinkKey) obj;
		return Objects.equals(elementId, key.elementId) && startPortNumber == key.startPortNumber
				&& endPortNumber == key.endPortNumber;
	}

	@Override
	public int hashCode() {
		return Objects.hash(elementId, startPortNumber, endPortNumber);
	}

	private Integer elementId;
	private int startPortNumber;
	private int endPortNumber;
}
