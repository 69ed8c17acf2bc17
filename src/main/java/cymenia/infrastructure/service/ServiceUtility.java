/*
 * Builds and wires the in-memory services, hands them out by their interfaces, issues IDs from one
 * counter and routes removals to each service's cascadeDelete. Since every store method shown
 * draws from this one counter, IDs are unique across object types within a single ServiceUtility.
 */
package cymenia.infrastructure.service;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;

public class ServiceUtility implements IInfrastructureServiceUtility {

    public ServiceUtility() {
        super();
    }

    @Override
    public IInfrastructureElementService getInfrastructureElementService() {
        return this.elementService;
    }

    @Override
    public ILineService getLineService() {
        return this.lineService;
    }

    @Override
    public INetworkService getNetworkService() {
        return this.networkService;
    }

    @Override
    public ISignallingService getSignallingService() {
        return this.signallingService;
    }

    @Override
    public IOperationalPointService getOperationalPointService() {
        return this.operationalPointService;
    }

    /** Returns the next free ID and advances the counter. */
    public Integer generateId() {
        // Hands out the current value, then advances: a fresh utility yields 0, then 1, then 2.
        Integer id = this.id;
        this.id += 1;
        return id;
    }

    void onRemove(Station station) {
        // A station's removal clears its line memberships, then its elements with their signalling
        // data, then its paths and borders.
        this.lineService.cascadeDelete(station);
        this.elementService.cascadeDelete(station);
        this.networkService.cascadeDelete(station);
    }

    void onRemove(Line line) {
        this.lineService.cascadeDelete(line);
    }

    void onRemove(InfrastructureElement element) {
        // Removing an element cascades only to the signalling service.
        this.signallingService.cascadeDelete(element);
    }

    /** Next ID to be assigned. */
    private Integer id = 0;
    /**
     * These initializers run in declaration order after id is set; the constructors shown only
     * store the reference passed to them.
     */
    private NetworkService networkService = new NetworkService(this);
    private LineService lineService = new LineService();
    private InfrastructureElementService elementService = new InfrastructureElementService(this);
    private SignallingService signallingService = new SignallingService(this);
    private OperationalPointService operationalPointService = new OperationalPointService(this);
}
