/*
 * Holds a line's id, owning network, code and name, all set once in the constructor with no
 * setters here; the constructor is package-private, so code outside this package obtains lines
 * through the network's createLine.
 */
package cymenia.infrastructure.dto;

import cymenia.common.IdObject;

/**
 * A line of a {@link Network}, created by {@link Network#createLine}.
 */
public class Line extends IdObject {

	public Network getNetwork() {
		return network;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Line [code=");
		sb.append(code); sb.append(", name="); sb.append(name); sb.append("]");
		return sb.toString();
	}

	/**
	 * A null id leaves the line able to take one later through setPersistedId.
	 */
	Line(Integer id, Network network, String code, String name) {
		this.id = id;
		this.network = network;
		this.code = code;
		this.name = name;
	}

	private Network network;
	private String code;
	private String name;

	private static final long serialVersionUID = 1L;
}
