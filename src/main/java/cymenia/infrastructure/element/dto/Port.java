/*
 * Numbered connection point of an infrastructure element, with a coordinate and an optional
 * neighbour port on another element. Neighbour links are meant to be symmetric:
 * InfrastructureElement.setNeighbour clears and then sets both sides, and clearNeighbour here also
 * removes the back-reference on the partner. Ports compare equal when their element and number
 * match.
 */
package cymenia.infrastructure.element.dto;

import java.io.Serializable;

import cymenia.units.Coordinate;

public class Port implements Serializable{	
	/**
	 * Placeholder numbered 0 on a fresh placeholder element.
	 */
	public static Port asNull(){
		return new Port(InfrastructureElement.asNull(), 0);
	}
	
	static Port create(final InfrastructureElement element, final int number) {
		if(element == null)
			throw new IllegalArgumentException("Element should not be Null");
		
		return new Port(element, number);
	}

	public  InfrastructureElement getInfrastructureElement() {
		return element;
	}

	public int getNumber() {
		return number;
	}
	
	public Coordinate getCoordinate() {
		return coordinate;
	}
	
	public void setCoordinate(final Coordinate coordinate) {
		// Stores the value returned by Coordinate.fromCoordinate rather than the argument
		// reference.
		this.coordinate = Coordinate.fromCoordinate(coordinate);
	}
	
	public Port getNeighbour() {
		return neighbour;
	}
	
	public PortKey getPortKey(){
		return new PortKey(this.element.getId(), this.number);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Port))
			return false;
		
		if (obj == this)
			return true;
		
		Port port = (Port)obj;	
		if (this.element.equals(port.element) && (this.number == port.number))
			return true;
		
		return false;
	}

	@Override
	public int hashCode() {
		return this.element.hashCode()*17 + Integer.valueOf(this.number).hashCode()*31;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(getInfrastructureElement().toString());
		sb.append(".Port:");
		sb.append(getNumber());
		return sb.toString();
	}
	
	/**
	 * Sets one side only; callers pair both ports themselves. A null neighbour throws.
	 */
	void setNeighbour(final Port neighbour) {
		if(neighbour == null)
			throw new NullPointerException();
		
		this.neighbour = neighbour;		
	}
	
	void clearNeighbour() {
		// Clears the partner's pointer first so neither side is left pointing at the other.
		if (neighbour != null)
			neighbour.neighbour = null;
		
		neighbour = null;
	}
	
	private Port(final InfrastructureElement element, final int number){
		this.element = element;
		this.number = number;
		// Coordinate defaults to (0, 0) until setCoordinate is called.
		this.coordinate = Coordinate.fromXY(0, 0);
	}
	
	private InfrastructureElement element;
	
	private int number;
	
	private Coordinate coordinate;
	
	private Port neighbour;
	
	private static final long serialVersionUID = 1L;
}
