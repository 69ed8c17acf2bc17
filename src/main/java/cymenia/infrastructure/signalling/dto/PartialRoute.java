package cymenia.infrastructure.signalling.dto;

import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.LinkPath;

/**
 * Part of a {@link Route} between two of its releasing points: the unit of
 * resource that a train occupies and releases.
 */
public class PartialRoute {

	public static PartialRoute create(Route route, InfrastructureObject start, InfrastructureObject end, LinkPath path) {
		return new PartialRoute(route, start, end, path);
	}

	public LinkPath getPath() {
		return path;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PartialRoute [route=");
		sb.append(route); sb.append(", start="); sb.append(start);
		sb.append(", end="); sb.append(end); sb.append("]");
		return sb.toString();
	}

	private PartialRoute(Route route, InfrastructureObject start, InfrastructureObject end, LinkPath path) {
		this.route = route;
		this.start = start;
		this.end = end;
		this.path = path;
	}

	private Route route;
	private InfrastructureObject start;
	private InfrastructureObject end;
	private LinkPath path;
}
