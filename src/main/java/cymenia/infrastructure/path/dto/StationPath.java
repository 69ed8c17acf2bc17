/*
 * Pairs a Station with a name and the LinkPath it refers to, created only through the static
 * factory. It has getters and no setters, so the references cannot be replaced after construction.
 */
package cymenia.infrastructure.path.dto;

import cymenia.common.IdObject;
import cymenia.infrastructure.dto.Station;

public class StationPath extends IdObject {

	private static final long serialVersionUID = 1L;

	public static StationPath create(Station station, String name, LinkPath path) {
		return new StationPath(station, name, path);
	}

	private Station station;
	private String name;
	private LinkPath path;

	private StationPath(Station station, String name, LinkPath path) {
		this.station = station;
		this.name = name;
		this.path = path;
	}

	public Station getStation() {
		return station;
	}

	public String getName() {
		return name;
	}

	public LinkPath getPath() {
		return path;
	}
}
