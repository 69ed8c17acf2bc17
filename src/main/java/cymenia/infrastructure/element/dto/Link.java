/*
 * Directed connection inside one element from a start port to an end port, carrying a geometry
 * that may be set once. Equality and hash use the two ports, so each element holds at most one
 * link per ordered pair. getReverse finds the opposite direction by asking the owning element for
 * the link with the ports swapped. The owning element is the start port's element.
 */
package cymenia.infrastructure.element.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.geometry.dto.IGeometry;
import cymenia.infrastructure.element.geometry.dto.SimpleGeometry;
import cymenia.units.Coordinate;

public class Link implements Serializable{
	
	/**
	 * Placeholder joining two placeholder ports, each with its own placeholder element.
	 */
	public static Link asNull(){
		return new Link(Port.asNull(), Port.asNull());
	}
	
	/**
	 * Package-private; reached through InfrastructureElement.addLink, which supplies ports it
	 * already owns.
	 */
	static Link create(final Port startPort, final Port endPort){
		if(startPort == null)
			throw new IllegalArgumentException("Start Port should not be Null");
		
		if(endPort == null)
			throw new IllegalArgumentException("End Port should not be Null");
		
		return new Link(startPort,endPort);
	}
	
	public void setGeometry(final IGeometry geometry) {
		// Only a link still holding the NotInitialized geometry accepts one; a second call throws.
		if(this.geometry.equals(SimpleGeometry.NotInitialized()))
			this.geometry = geometry;
		else
			throw new IllegalArgumentException("The Geometry is not allowed to re-initialized.");
	}

	public Port getStartPort() {
		return startPort;
	}

	public Port getEndPort() {
		return endPort;
	}

	public IGeometry getGeometry() {
		return geometry;
	}
	
	public LinkKey getLinkKey() {
		// Identifies the link by element id and the two port numbers.
		return new LinkKey(startPort.getInfrastructureElement().getId(), startPort.getNumber(),endPort.getNumber());
	}
	
	public Link getReverse() {
		// Null when the element has no link back from the end port to the start port.
		return getStartPort().getInfrastructureElement().findLink(endPort.getNumber(),startPort.getNumber());
	}
	
	public InfrastructureElement getInfrastructureElement() {
		return getStartPort().getInfrastructureElement();
	}
	
	/**
	 * Uses only the two port coordinates, start then end; the geometry is not consulted.
	 */
	public List<Coordinate> getCoordinates() {
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		coordinates.add(getStartPort().getCoordinate());
		coordinates.add(getEndPort().getCoordinate());
		return coordinates;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Link))
			return false;
		
		if(obj == this)
			return true;
		
		Link link = (Link)obj;
		if((this.startPort.equals(link.startPort)) && (this.endPort.equals(link.endPort)))
			return true;
		
		return false;
	}
	
	@Override
	public int hashCode(){
		return this.startPort.hashCode()*17 + this.endPort.hashCode()*31;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(this.startPort.getInfrastructureElement().toString());
		sb.append(".Link:");
		sb.append(this.startPort.getNumber());
		sb.append("-");
		sb.append(this.endPort.getNumber());
		
		return sb.toString();
	}
	
	private Link(final Port startPort, final Port endPort){
		this.startPort = startPort;
		this.endPort = endPort;
		geometry = SimpleGeometry.NotInitialized();
	}
	
	private Port startPort;
	private Port endPort;
	private IGeometry geometry; 

	private static final long serialVersionUID = 1L;
}
