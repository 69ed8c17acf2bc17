/*
 * Gathers five infrastructure services behind one accessor, so parsers and the simulation can be
 * handed a single utility instead of each service.
 */
package cymenia.infrastructure.service;

/**
 * Access to the services of the infrastructure model.
 */
public interface IInfrastructureServiceUtility {

    public IInfrastructureElementService getInfrastructureElementService();

    public ILineService getLineService();

    public INetworkService getNetworkService();

    public ISignallingService getSignallingService();

    public IOperationalPointService getOperationalPointService();
}
