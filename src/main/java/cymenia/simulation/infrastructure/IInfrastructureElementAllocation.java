/*
 * Contract for tracking, per infrastructure element, which train simulators request and occupy
 * each of its link edges. Request, occupy and release each return a boolean. HinderanceMonitor
 * reads only getOccupiers, after looking an allocation up by its element.
 */
package cymenia.simulation.infrastructure;

import java.util.Collection;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.simulation.train.AbstractTrainSimulator;

public interface IInfrastructureElementAllocation {
	
	InfrastructureElement getInfrastructureElement();
	
	Collection<AbstractTrainSimulator> getRequesters(LinkEdge linkEdge);
	
	Collection<AbstractTrainSimulator> getOccupiers(LinkEdge linkEdge);
	
	boolean request(AbstractTrainSimulator train, LinkEdge linkEdge);
	
	boolean occupy(AbstractTrainSimulator train, LinkEdge linkEdge);	
	
	boolean release(AbstractTrainSimulator train, LinkEdge linkEdge);
	
	boolean isElementFree();
	
}
