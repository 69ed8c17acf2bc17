/*
 * A station id and name with an ordered list of node ids added one by one; getNodes returns a
 * read-only view.
 */
package cymenia.parser.railsys7.infrastructure.info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationPathInfo {

	public StationPathInfo(String id, String name) {
		this.stationId = id;
		this.name = name;
	}

	public String getStationId() {
		return stationId;
	}

	public String getName() {
		return name;
	}

	public List<String> getNodes() {
		return Collections.unmodifiableList(nodeIds);
	}

	public void addNode(String id) {
		nodeIds.add(id);
	}

	private String stationId;
	private String name;
	private List<String> nodeIds = new ArrayList<>();

}
