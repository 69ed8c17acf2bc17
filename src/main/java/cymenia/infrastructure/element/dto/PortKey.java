/*
 * Identifies a port by value from its element id and port number, so separately built keys compare
 * equal and hash alike, which fits their use as map keys.
 */
package cymenia.infrastructure.element.dto;

import java.util.Objects;

/**
 * Value key of a port: its element id and its number.
 */
public class PortKey {

	PortKey(Integer elementId, int portNumber) {
		this.elementId = elementId;
		this.portNumber = portNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PortKey))
			return false;
		PortKey key = (PortKey) obj;
		// Objects.equals lets two keys with null element ids match when their port numbers agree.
		return Objects.equals(elementId, key.elementId) && portNumber == key.portNumber;
	}

	@Override
	public int hashCode() {
		return Objects.hash(elementId, portNumber);
	}

	private Integer elementId;
	private int portNumber;
}
