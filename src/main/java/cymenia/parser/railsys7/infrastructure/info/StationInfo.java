/*
 * Holds a station's id and name as read from the RSL data, fixed at construction.
 */
package cymenia.parser.railsys7.infrastructure.info;

/**
 * A station of the RSL data.
 */
public class StationInfo {

	public StationInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	private String id;
	private String name;
}
