/*
 * Contract for checking whether granting a train's requested resources would lead to a deadlock,
 * answered with a DeadlockTestResult.
 */
package cymenia.simulation.deadlock;

import java.util.Collection;

import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.train.AbstractTrainSimulator;

public interface IDeadlockTester {
	public DeadlockTestResult testDeadlock(
			AbstractTrainSimulator requester, 
			Collection<IInfrastructureResource> requestedResources);
}
