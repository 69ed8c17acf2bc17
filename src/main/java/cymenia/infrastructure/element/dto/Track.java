/*
 * Builds a plain track with ports 1 and 2 and a link in each direction between them.
 */
package cymenia.infrastructure.element.dto;

import cymenia.infrastructure.dto.Station;

public class Track extends InfrastructureElement {
	static Track create(Integer id, String name, String description, Station station) {
		Track track = new Track(id, name, description, station);
		
		for (int i=1; i<=2; i++)
			track.addPort(i);
		
		track.addLink(1, 2);
		track.addLink(2, 1);

		return track;
	}
	
	private Track(Integer id, String name, String description, Station station) {
		super(id, TRACK, name, description, station);
	}
	
	private static final long serialVersionUID = 1L;

}
