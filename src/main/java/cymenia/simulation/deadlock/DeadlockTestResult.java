/*
 * Outcome of a deadlock test, built only through the two package-private factories: a flag and,
 * for a deadlock, the trains involved.
 */
package cymenia.simulation.deadlock;

import java.util.Set;

import cymenia.simulation.train.AbstractTrainSimulator;

public class DeadlockTestResult {
	static DeadlockTestResult asNoneDeadlock() {
		// A result without deadlock carries no train set, so getInvolvedTrains returns null for
		// it.
		return new DeadlockTestResult(false, null);
	}
	
	static DeadlockTestResult createDeadlock(Set<AbstractTrainSimulator> involvedTrains) {
		return new DeadlockTestResult(true, involvedTrains);
	}
	
	private DeadlockTestResult(boolean isDeadlock,
			Set<AbstractTrainSimulator> involvedTrains) {
		this.isDeadlock = isDeadlock;
		this.involvedTrains = involvedTrains;
	}

	private final boolean isDeadlock;
	
	public boolean isDeadlock() {
		return isDeadlock;
	}
	
	public Set<AbstractTrainSimulator> getInvolvedTrains() {
		return involvedTrains;
	}

	private final Set<AbstractTrainSimulator> involvedTrains;
}
