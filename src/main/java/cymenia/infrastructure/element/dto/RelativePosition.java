/*
 * Point on a directed link, given as a distance from the link's start and validated against the
 * link geometry's length. getReverse maps it onto the opposite link, and compareTo orders
 * positions along the same link. Equality and hash use both the link and the distance.
 */
package cymenia.infrastructure.element.dto;

import cymenia.units.Length;

public class RelativePosition implements Comparable<RelativePosition>{
	public static RelativePosition asNull(){
		return new RelativePosition(Link.asNull(), Length.asNull());
	}
	
	public static RelativePosition Create(final Link link, final Length distance){
		if(link == null)
			throw new IllegalArgumentException("Link should not be Null.");
		
		// Distance must lie in 0..geometry length inclusive, so the link's geometry has to be set
		// first; a null distance is not accepted.
		if(distance.getMeter() > link.getGeometry().getLength().getMeter() || distance.getMeter() < 0)
			throw new IllegalArgumentException("Invalid distance of the position: (m)" + distance.getMeter());
		
		return new RelativePosition(link,distance);
	}
	
	private RelativePosition(final Link link, final Length distance){
		this.link = link;
		this.distance = distance;
	}
	
	public RelativePosition getReverse() {
		// The placeholder reverses to a placeholder.
		if(this.equals(asNull()))
			return asNull();
		
		// Mirrors the distance onto the reverse link: on a 100 m link, 30 m becomes 70 m. The
		// reverse link is looked up through the element and may be null.
		return new RelativePosition(link.getReverse(),Length.fromMeter(link.getGeometry().getLength().getMeter() - distance.getMeter()));
	}
	
	public Link getLink(){
		return link;
	}
	
	public Length getDistance(){
		return distance;
	}
	
	public InfrastructureElement getInfrastructureElement(){
		return link.getStartPort().getInfrastructureElement();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((distance == null) ? 0 : distance.hashCode());
		result = prime * result + ((link == null) ? 0 : link.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelativePosition other = (RelativePosition) obj;
		if (distance == null) {
			if (other.distance != null)
				return false;
		} else if (!distance.equals(other.distance))
			return false;
		if (link == null) {
			if (other.link != null)
				return false;
		} else if (!link.equals(other.link))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RelativePosition [distance=" + distance + ", link=" + link + "]";
	}	

	@Override
	public int compareTo(RelativePosition o) {
		// Positions on different links cannot be ordered and throw instead.
		if(!this.link.equals(o.getLink()))
			throw new IllegalArgumentException("The links should be same.");
		
		// Compares distances in meters.
		if(this.distance.getMeter() < o.distance.getMeter())
			return -1;
		else if(this.distance.getMeter() > o.distance.getMeter())
			return 1;
		else
			return 0;
	}

	private Link link;
	private Length distance;
}
