/*
 * Holds a movement authority as a mutable path of link edges, together with its request time and
 * latest grant time. The factory methods build it from a route's path or from a given path. extend
 * appends more path and refreshes the grant time, while discardToPosition trims the front so the
 * path starts at a given position. getDistance measures along the current path from its start to a
 * position, and toString reports the path's end. Every edge of the path is cast to LinkEdge, so
 * the path must hold only such edges.
 */
package cymenia.infrastructure.atp.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.units.Length;
import cymenia.units.Time;
import cymenia.units.Velocity;

public class MovementAuthority {
	public static MovementAuthority create(Time requestTime, Time grantTime, Route route) {
		return new MovementAuthority(requestTime, grantTime, route.getPath());
	}
	
	public static MovementAuthority create(Time requestTime, Time grantTime, LinkPath path) {
		return new MovementAuthority(requestTime, grantTime, path);
	}
	
	protected MovementAuthority(Time requestTime, Time grantTime, LinkPath path) {
		MAPath = path;
		this.requestTime = requestTime;
		this.lastGrantTime = grantTime;
		// Target speed starts at zero km/h, and nothing in this class changes it later.
		targetSpeed = Velocity.fromKilometerPerHour(0);
	}
	
	public LinkPath getMAPath() {
		return MAPath;
	}
	
	public RelativePosition getEndPosition() {
		return MAPath.getEndPosition();
	}
	
	public Time getRequestTime() {
		return requestTime;
	}
	
	public Time getLastGrantTime() {
		return lastGrantTime;
	}
	
	/**
	 * Delegates to the path's append. The grant time moves to the given time only when append
	 * reports success; otherwise the authority stays as it was.
	 */
	public boolean extend(LinkPath path, Time time) {
		boolean state = false;
		
		if (MAPath.append(path)) {
			state = true;
			lastGrantTime = time;
		}
		
		return state;
	}
	
	public boolean discardToPosition(RelativePosition maStartPosition) {
		boolean isFound = false;
		List<LinkEdge> edges = new ArrayList<>();
		
		// Walks the edges from the last one back, prepending each to keep their order, so the
		// match found is the last edge on the position's link. For example, edges A,B,C with the
		// position 40 m into B yield B cut to 40 m..end, then C. If no edge matches, the path is
		// untouched and false is returned.
		for (int i = MAPath.getEdges().size()-1; i>=0; i--) {
			LinkEdge edge = (LinkEdge) MAPath.getEdges().get(i);
			
			if (edge.getLink().equals(maStartPosition.getLink())) {
				edges.add(0,LinkEdge.create(edge.getLink(), maStartPosition.getDistance(), edge.getEndPosition().getDistance()));
				MAPath = LinkPath.create(edges);
				isFound = true;
				break;
			}
			
			edges.add(0, edge);
		}
		
		return isFound;
	}
	
	public Velocity getTargetSpeed() {
		return targetSpeed;
	}
	
	public Length getDistance(RelativePosition position)
	{
		Length d = null;
		
		double meter = 0;
		// Sums whole edge lengths until the first edge on the position's link, then adds the
		// offset into that edge. For example, a 100 m edge followed by an edge spanning 0..200 m,
		// with the position at 50 m, gives 150 m. Returns null if no edge shares the link or if
		// the first such edge's range does not cover the position.
		for (IEdge edge : MAPath.getEdges()) {
			LinkEdge lEdge = (LinkEdge)edge;
			
			if (position.getLink().equals(lEdge.getLink())) {
				if (position.getDistance().getMeter() > edge.getEndPosition().getDistance().getMeter())
					break;
				
				if (position.getDistance().getMeter() < edge.getStartPosition().getDistance().getMeter())
					break;
				
				meter = meter + position.getDistance().getMeter() - edge.getStartPosition().getDistance().getMeter();
				d = Length.fromMeter(meter);
				break;
			}
			
			meter = meter + edge.getLength().getMeter();
		}
		
		return d;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("MA End: ");
		sb.append(getEndPosition().toString());
		return sb.toString();
	}
	
	private LinkPath MAPath;
	private Time requestTime;
	private Time lastGrantTime;
	private Velocity targetSpeed;
}
