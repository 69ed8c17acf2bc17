/*
 * Builds a three-port turnout where port 1 links to both port 2 and port 3 in both directions,
 * with no link between ports 2 and 3.
 */
package cymenia.infrastructure.element.dto;

import cymenia.infrastructure.dto.Station;

public class Turnout extends InfrastructureElement {
	static Turnout create(Integer id, String name, String description, Station station) {
		Turnout turnout = new Turnout(id, name, description, station);
		
		for (int i=1; i<=3; i++)
			turnout.addPort(i);
		
		turnout.addLink(1, 2);
		turnout.addLink(2, 1);
		turnout.addLink(1, 3);
		turnout.addLink(3, 1);

		return turnout;
	}
	
	private Turnout(Integer id, String name, String description, Station station) {
		super(id, TURNOUT, name, description, station);
	}
	
	private static final long serialVersionUID = 1L;

}
