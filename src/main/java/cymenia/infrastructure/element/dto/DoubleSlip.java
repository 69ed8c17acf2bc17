/*
 * Builds a four-port double slip with eight directed links: the straight pairs 1–3 and 2–4 plus
 * the diverging pairs 1–4 and 2–3, each in both directions, so every port reaches both opposite
 * ports.
 */
package cymenia.infrastructure.element.dto;

import cymenia.infrastructure.dto.Station;

public class DoubleSlip extends InfrastructureElement {
	static DoubleSlip create(Integer id, String name, String description, Station station) {
		DoubleSlip doubleSlip = new DoubleSlip(id, name, description, station);
				
		for (int i=1; i<=4; i++)
			doubleSlip.addPort(i);
		
		doubleSlip.addLink(1, 3);
		doubleSlip.addLink(3, 1);
		doubleSlip.addLink(2, 4);
		doubleSlip.addLink(4, 2);
		doubleSlip.addLink(1, 4);
		doubleSlip.addLink(4, 1);
		doubleSlip.addLink(2, 3);
		doubleSlip.addLink(3, 2);

		return doubleSlip;
	}
	
	private DoubleSlip(Integer id, String name, String description, Station station) {
		super(id, DOUBLESLIP, name, description, station);
	}
	
	private static final long serialVersionUID = 1L;

}
