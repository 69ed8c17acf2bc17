/*
 * Roots the station and line model: a network is built only through its static factory, and
 * createStation and createLine build a station or line whose owner is this network.
 */
package cymenia.infrastructure.dto;

import cymenia.common.IdObject;

/**
 * A railway network: the owner of its stations and lines.
 */
public class Network extends IdObject {

	public static Network createNetwork(Integer id, String name) {
		return new Network(id, name);
	}

	/**
	 * The network keeps no reference to the stations or lines it creates; any collection of them
	 * is kept elsewhere.
	 */
	public Station createStation(Integer id, String code, String name) {
		return new Station(id, this, code, name);
	}

	public Line createLine(Integer id, String code, String name) {
		return new Line(id, this, code, name);
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Network [name=");
		sb.append(name); sb.append("]");
		return sb.toString();
	}

	private Network(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	private String name;

	private static final long serialVersionUID = 1L;
}
