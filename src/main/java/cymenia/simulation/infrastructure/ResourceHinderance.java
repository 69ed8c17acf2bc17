/*
 * Holds one hindrance: a resource, the train occupying it and the train that asked for it, all set
 * once at creation and only read afterwards.
 */
package cymenia.simulation.infrastructure;

import cymenia.simulation.train.AbstractTrainSimulator;

public class ResourceHinderance {
	private IInfrastructureResource resource;
	private AbstractTrainSimulator occupier;
	private AbstractTrainSimulator requester;

	/**
	 * The factory accepts only a PartialRouteResource, while the field and getter use the wider
	 * resource interface.
	 */
	public static ResourceHinderance create(PartialRouteResource resource, AbstractTrainSimulator occupier, AbstractTrainSimulator requester) {
		return new ResourceHinderance(resource, occupier, requester);
	}

	private ResourceHinderance(IInfrastructureResource resource, AbstractTrainSimulator occupier, AbstractTrainSimulator requester) {
		this.resource = resource;
		this.occupier = occupier;
		this.requester = requester;
	}

	public IInfrastructureResource getResource() {
		return resource;
	}

	public AbstractTrainSimulator getOccupier() {
		return occupier;
	}

	public AbstractTrainSimulator getRequester() {
		return requester;
	}

	@Override
	public String toString() {
		return new StringBuilder("ResourceHinderance [resource=").append(resource).append(", occupier=").append(occupier)
				.append(", requester=").append(requester).append("]").toString();
	}

}
