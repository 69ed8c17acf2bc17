/*
 * Wraps a partial route as an infrastructure resource whose path is the route's path. Equality and
 * hash code depend only on the wrapped route, so two wrappers of equal routes match as keys in
 * sets and maps.
 */
package cymenia.simulation.infrastructure;

import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.units.Time;

public class PartialRouteResource implements IInfrastructureResource {
	private PartialRoute paritalRoute;
	private Time requestTime;
	private Time grantTime;
	private Time releaseTime;

	public static PartialRouteResource create(PartialRoute partialRoute) {
		return new PartialRouteResource(partialRoute);
	}

	private PartialRouteResource(PartialRoute partialRoute) {
		this.paritalRoute = partialRoute;
	}

	@Override
	public LinkPath getPath() {
		return paritalRoute.getPath();
	}

	/**
	 * Two resources exclude each other when they are equal or when their paths overlap.
	 */
	@Override
	public boolean isExclusive(IInfrastructureResource resource) {
		if (this.equals(resource)) {
			return true;
		}

		if (getPath().isOverlap(resource.getPath())) {
			return true;
		}

		return false;
	}

	@Override
	public Time getRequestTime() {
		return requestTime;
	}

	@Override
	public Time getGrantTime() {
		return grantTime;
	}

	@Override
	public Time getReleaseTime() {
		return releaseTime;
	}

	@Override
	public String toString() {
		return new StringBuilder("PartialRouteResource [paritalRoute=").append(paritalRoute).append("]").toString();
	}

	/**
	 * The hash uses the same single field as equals, which keeps the two consistent for hashed
	 * collections.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((paritalRoute == null) ? 0 : paritalRoute.hashCode());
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
		PartialRouteResource other = (PartialRouteResource) obj;
		if (paritalRoute == null) {
			if (other.paritalRoute != null)
				return false;
		} else if (!paritalRoute.equals(other.paritalRoute))
			return false;
		return true;
	}

}
