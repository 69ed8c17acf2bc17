package cymenia.parser.railsys7.project;

import java.util.ArrayList;
import java.util.List;

/**
 * A line listed in strecken.dat.
 */
public class LineInformation {

	/**
	 * @param id   line id
	 * @param type 1 for a global line, 0 for a local line
	 */
	public LineInformation(String id, int type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void addNeighbor(LineInformation neighbor) {
		neighbors.add(neighbor);
	}

	private String id;
	private int type;
	private List<LineInformation> neighbors = new ArrayList<LineInformation>();
}
