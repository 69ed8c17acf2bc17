/*
 * Builds a four-port single slip: straight pairs 1–3 and 2–4 plus one diverging pair 1–4, each
 * linked in both directions, so only ports 1 and 4 reach two opposite ports.
 */
package cymenia.infrastructure.element.dto;

import cymenia.infrastructure.dto.Station;

public class SingleSlip extends InfrastructureElement {
	static SingleSlip create(Integer id, String name, String description, Station station) {
		SingleSlip singleSlip = new SingleSlip(id, name, description, station);
				
		for (int i=1; i<=4; i++)
			singleSlip.addPort(i);
		
		singleSlip.addLink(1, 3);
		singleSlip.addLink(3, 1);
		singleSlip.addLink(2, 4);
		singleSlip.addLink(4, 2);
		singleSlip.addLink(1, 4);
		singleSlip.addLink(4, 1);

		return singleSlip;
	}
	
	private SingleSlip(Integer id, String name, String description, Station station) {
		super(id, SINGLESLIP, name, description, station);
	}
	
	private static final long serialVersionUID = 1L;

}
