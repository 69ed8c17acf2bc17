/*
 * A node id with its coordinate, which also gathers the ports of the built elements that end at
 * the node; getPorts returns a read-only view of them.
 */
package cymenia.parser.railsys7.infrastructure.info;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import cymenia.infrastructure.element.dto.Port;
import cymenia.units.Coordinate;

public class NodeInfo {

	public NodeInfo(String id, Coordinate coordinate) {
		this.id = id;
		this.coordinate = coordinate;
	}

	/**
	 * 当該ノードに紐づくインフラのポートを格納する.
	 * 
	 * @param port 当該ノードにつながるポート
	 */
	public void addPort(Port port) {
		ports.add(port);
	}

	public String getId() {
		return id;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public Collection<Port> getPorts() {
		return Collections.unmodifiableList(ports);
	}

	private String id;
	private Coordinate coordinate;
	private ArrayList<Port> ports = new ArrayList<>();
}
