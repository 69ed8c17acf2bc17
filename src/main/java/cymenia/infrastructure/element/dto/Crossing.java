/*
 * Builds a four-port crossing element whose two through routes, 1 to 3 and 2 to 4, are linked in
 * both directions, with no link between the routes.
 */
package cymenia.infrastructure.element.dto;

import cymenia.infrastructure.dto.Station;

public class Crossing extends InfrastructureElement {
	static Crossing create(Integer id, String name, String description, Station station) {
		Crossing crossing = new Crossing(id, name, description, station);
		
		for (int i=1; i<=4; i++)
			crossing.addPort(i);
		
		crossing.addLink(1, 3);
		crossing.addLink(3, 1);
		crossing.addLink(2, 4);
		crossing.addLink(4, 2);

		return crossing;
	}
	
	private Crossing(Integer id, String name, String description, Station station) {
		super(id, CROSSING, name, description, station);
	}
	
	private static final long serialVersionUID = 1L;

}
