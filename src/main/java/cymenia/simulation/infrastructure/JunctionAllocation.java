/*
 * Tracks one junction element held by at most one train at a time, together with a set of trains
 * that asked for it. Every per-edge method first checks that the edge's element equals this
 * junction, and otherwise changes nothing and returns false or an empty collection.
 */
package cymenia.simulation.infrastructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.simulation.train.AbstractTrainSimulator;

public class JunctionAllocation implements IInfrastructureElementAllocation {
	private InfrastructureElement junction;
	private AbstractTrainSimulator occupier;
	private Set<AbstractTrainSimulator> requesters = new HashSet<AbstractTrainSimulator>();

	/**
	 * Returns null for a Track, so tracks never get a junction allocation from this factory.
	 */
	static JunctionAllocation create(InfrastructureElement junction) {
		if (junction instanceof Track) {
			return null;
		}

		return new JunctionAllocation(junction);
	}

	JunctionAllocation(InfrastructureElement junction) {
		this.junction = junction;
	}

	@Override
	public InfrastructureElement getInfrastructureElement() {
		return junction;
	}

	/**
	 * The requester view is an unmodifiable view backed by the live set, so it reflects later
	 * requests and occupations.
	 */
	@Override
	public Collection<AbstractTrainSimulator> getRequesters(LinkEdge edge) {
		if (edge.getLink().getInfrastructureElement().equals(junction)) {
			return Collections.unmodifiableSet(requesters);
		}

		return Collections.unmodifiableCollection(new ArrayList<AbstractTrainSimulator>());
	}

	@Override
	public Collection<AbstractTrainSimulator> getOccupiers(LinkEdge edge) {
		List<AbstractTrainSimulator> occupiers = new ArrayList<AbstractTrainSimulator>();
		if (edge.getLink().getInfrastructureElement().equals(junction)) {
			if (occupier != null) {
				occupiers.add(occupier);
			}
		}

		return Collections.unmodifiableCollection(occupiers);
	}

	@Override
	public boolean request(AbstractTrainSimulator train, LinkEdge edge) {
		if (edge.getLink().getInfrastructureElement().equals(junction)) {
			requesters.add(train);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces any current occupier; the resource manager checks availability before it calls
	 * this.
	 */
	@Override
	public boolean occupy(AbstractTrainSimulator train, LinkEdge edge) {
		if (edge.getLink().getInfrastructureElement().equals(junction)) {
			requesters.remove(train);
			occupier = train;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears the occupier for any train argument and leaves the requester set unchanged.
	 */
	@Override
	public boolean release(AbstractTrainSimulator train, LinkEdge edge) {
		if (edge.getLink().getInfrastructureElement().equals(junction)) {
			occupier = null;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isElementFree() {
		if (occupier != null)
			return false;

		return true;
	}

	@Override
	public String toString() {
		// Requesters are appended with a colon after each one.
		StringBuffer sb = new StringBuffer("JunctionOccupation [junction=");
		sb.append(junction);
		sb.append(", occupier = [");
		sb.append(occupier);
		sb.append("] requesters = [");

		for (AbstractTrainSimulator requester : requesters) {
			sb.append(requester);
			sb.append(":");
		}

		sb.append("]");

		return sb.toString();
	}

}
