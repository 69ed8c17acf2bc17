/*
 * Contract for an infrastructure resource: a link path with request, grant and release times, and
 * an exclusivity test against another resource.
 */
package cymenia.simulation.infrastructure;

import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.units.Time;

public interface IInfrastructureResource {

	LinkPath getPath();
	
	Time getRequestTime();
	
	Time getGrantTime();
	
	Time getReleaseTime();
	
	boolean isExclusive(IInfrastructureResource resource);

}
