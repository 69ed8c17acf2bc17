package cymenia.infrastructure.service;

import java.util.Collection;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.signalling.dto.AbstractSignal;
import cymenia.infrastructure.signalling.dto.IDistantSignal;
import cymenia.infrastructure.signalling.dto.IMainSignal;
import cymenia.infrastructure.signalling.dto.ISignal;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.infrastructure.signalling.dto.RouteReleasingPoint;
import cymenia.infrastructure.signalling.dto.SignalReleasingPoint;

/** Service providing access to signalling model. */
public interface ISignallingService {

    /** Returns all signals belonging to the provided element. If none are
     * available, an empty collection is returned.
     * 
     * @param element Element of interest. */
    public Collection<AbstractSignal> findAbstractSignalsByElement(InfrastructureElement element);

    /** Returns a collection of all signals belonging to the provided element.
     * If none are available, an empty collection is returned.
     * 
     * @param element Infrastructure element of interest. */
    public Collection<ISignal> findSignalsByElement(InfrastructureElement element);

    /** Returns a collection of all main signals belonging to the provided
     * element. If none are present, an empty collection is returned.
     * 
     * @param element Infrastructure element of interest. */
    public Collection<IMainSignal> findMainSignalsByElement(InfrastructureElement element);

    /** Returns a collection of all distant signals belonging to the provided
     * element. If none are available, an empty collection is returned.
     * 
     * @param element Infrastructure element of interest. */
    public Collection<IDistantSignal> findDistantSignalsByElement(InfrastructureElement element);

    /** Returns a collection of route releasing points belonging to the
     * provided element. If none are present, an empty collection is returned.
     * 
     * @param element Infrastructure element of interest. */
    public Collection<RouteReleasingPoint> findRouteReleasingPointsByElement(InfrastructureElement element);

    /** Returns routes between start and end signal. If none are available, an
     * empty collection is returned.
     * 
     * @param startSignal Starting signal of a route.
     * @param endSignal Ending signal of a route. */
    public Collection<Route> findRoutesBySignalPair(ISignal startSignal, ISignal endSignal);

    /** Returns routes starting at provided signal. If none are available, an
     * empty collection is returned.
     * 
     * @param startSignal Signal that's the starting point of a route. */
    public Collection<Route> findRoutesByStartSignal(ISignal startSignal);

    /** Returns all routes with the provided signal as their end boundary. If
     * none are available, an empty collection is returned.
     * 
     * @param endSignal End point of the route. */
    public Collection<Route> findRoutesByEndSignal(ISignal endSignal);

    /** Returns all routes which belong to the signalling, empty collection is
     * returned if none are available. */
    public Collection<Route> findAllRoutes();

    /** Stores provided signal.
     * 
     * @param signal Signal to store. If signal doesn't have ID assigned, it
     *        should be assigned one before storage.
     * @return {@code signal} Stored signal. */
    public AbstractSignal storeSignal(AbstractSignal signal);

    /** Removes the signal from persistence storage. */
    public void removeSigal(AbstractSignal signal);

    /** Stores provided signal releasing point. */
    public SignalReleasingPoint storeSignalReleasingPoint(SignalReleasingPoint releasingPoint);

    /** Removes the signal releasing point from persistence storage. */
    public void removeSignalReleasingPoint(SignalReleasingPoint releasingPoint);

    /** Stores provided route releasing point.
     * 
     * @param releasingPoint Route releasing point to store.
     * @return {@code releasingPoint} Persisted route releasing point. */
    public RouteReleasingPoint storeRouteReleasingPoint(RouteReleasingPoint releasingPoint);

    /** Removes the route releasing point from persistence storage. */
    public void removeRouteReleasingPoint(RouteReleasingPoint releasingPoint);

    /** Stores the route and assigns if necessary it and all of its elements an
     * ID. */
    public Route storeRoute(Route route);

    /** Finds distant signals belonging to the provided main signal ID or an
     * empty collection if none are present.
     * 
     * @param mainSignalId ID of a main signal. */
    public Collection<IDistantSignal> findDistantSignalsByMainSignal(Integer mainSignalId);

    /** Finds main signals to which a distant signal is linked. If none are
     * present, an empty collection is returned.
     * 
     * @param distantSignalId ID of a distant signal. */
    public Collection<IMainSignal> findMainSignalsByDistantSignal(Integer distantSignalId);
}
