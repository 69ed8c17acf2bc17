/*
 * Holds a station's id, owning network, code and name, set once in the package-private
 * constructor, so code outside this package obtains stations through the network's createStation.
 */
package cymenia.infrastructure.dto;

import cymenia.common.IdObject;

/**
 * A station of a {@link Network}, created by {@link Network#createStation}.
 */
public class Station extends IdObject {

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
		StringBuilder sb = new StringBuilder("Station [code=");
		sb.append(code); sb.append(", name="); sb.append(name); sb.append("]");
		return sb.toString();
	}

	/**
	 * The network is stored as given; getNetwork returns that same reference.
	 */
	Station(Integer id, Network network, String code, String name) {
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
