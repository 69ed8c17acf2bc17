/*
 * Holds signals, route releasing points and routes in in-memory maps, and answers lookups by
 * infrastructure element or by signal. Signals and route releasing points are filed in two-level
 * maps, keyed first by their element's id and then by their own id. Routes are indexed three ways:
 * by start and end signal pair, by start signal id and by end signal id. Each store method gives
 * an object without an id a fresh one from the service utility before filing it. The typed signal
 * finders filter the per-element signal collection by interface.
 */
package cymenia.infrastructure.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cymenia.common.IdObject;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.signalling.dto.AbstractSignal;
import cymenia.infrastructure.signalling.dto.IDistantSignal;
import cymenia.infrastructure.signalling.dto.IMainSignal;
import cymenia.infrastructure.signalling.dto.ISignal;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.infrastructure.signalling.dto.RouteReleasingPoint;
import cymenia.infrastructure.signalling.dto.SignalReleasingPoint;

public class SignallingService implements ISignallingService {
  /**
   * Used only to generate ids for signals, route releasing points and routes that are stored
   * without one.
   */
  private ServiceUtility serviceUtility;
  
  SignallingService(ServiceUtility serviceUtility) {
    this.serviceUtility = serviceUtility;
  }

  @Override
  public Collection<AbstractSignal> findAbstractSignalsByElement(InfrastructureElement element) {
    // When the element has signals, the result is a read-only view over the live inner map, so
    // later stores for that element show up in it. When it has none, the result is a new,
    // modifiable empty list.
    Map<Integer, AbstractSignal> signals = signalMap.get(element.getId());
    if (signals != null) return Collections.unmodifiableCollection(signals.values());
    return new ArrayList<AbstractSignal>();
  }

  @Override
  public Collection<ISignal> findSignalsByElement(InfrastructureElement element) {
    // Builds a new list holding the element's signals that implement ISignal. Its order follows
    // HashMap iteration, not the order of storing.
    Collection<AbstractSignal> abstractSignals = findAbstractSignalsByElement(element);
    Collection<ISignal> signals = new ArrayList<ISignal>();
    for (AbstractSignal signal : abstractSignals) {
      if (signal instanceof ISignal) signals.add((ISignal)signal);
    }
    return signals;
  }

  @Override
  public Collection<IMainSignal> findMainSignalsByElement(InfrastructureElement element) {
    Collection<AbstractSignal> signals = findAbstractSignalsByElement(element);
    Collection<IMainSignal> mainSignals = new ArrayList<IMainSignal>();
    for (AbstractSignal signal : signals) {
      if (signal instanceof IMainSignal) mainSignals.add((IMainSignal)signal);
    }
    return mainSignals;
  }

  @Override
  public Collection<IDistantSignal> findDistantSignalsByElement(InfrastructureElement element) {
    Collection<AbstractSignal> signals = findAbstractSignalsByElement(element);
    Collection<IDistantSignal> distantSignals = new ArrayList<IDistantSignal>();
    for (AbstractSignal signal : signals) {
      if (signal instanceof IDistantSignal) distantSignals.add((IDistantSignal)signal);
    }
    return distantSignals;
  }

  @Override
  public Collection<RouteReleasingPoint> findRouteReleasingPointsByElement(InfrastructureElement element) {
    Map<Integer, RouteReleasingPoint> points = routeReleasingPointMap.get(element.getId());
    if (points != null) return Collections.unmodifiableCollection(points.values());
    return new ArrayList<RouteReleasingPoint>();
  }

  @Override
  public AbstractSignal storeSignal(AbstractSignal signal) {
    // The id must be set before it is used as the inner map key below. Storing a signal again with
    // the same id replaces the earlier entry for that element. For example, storing signal 7 on
    // element 3 twice leaves one entry.
    if (signal.getId() == null) signal.setPersistedId(serviceUtility.generateId());
    InfrastructureElement element = signal.getElement();
    Map<Integer, AbstractSignal> signals = signalMap.get(element.getId());
    // The inner map for an element is created on its first store, so elements without signals have
    // no entry at all.
    if (signals == null) {
      signals = new HashMap<Integer, AbstractSignal>();
      signalMap.put(element.getId(), signals);
    }
    signals.put(signal.getId(), signal);
    return signal;
  }

  @Override
  public void removeSigal(AbstractSignal signal) {
  }

  @Override
  public SignalReleasingPoint storeSignalReleasingPoint(SignalReleasingPoint srp) {
    return null;
  }

  @Override
  public void removeSignalReleasingPoint(SignalReleasingPoint srp) {
  }

  @Override
  public Collection<IDistantSignal> findDistantSignalsByMainSignal(Integer mainSignalId) {
    return null;
  }

  @Override
  public Collection<IMainSignal> findMainSignalsByDistantSignal(Integer distantSignalId) {
    return null;
  }

  @Override
  public RouteReleasingPoint storeRouteReleasingPoint(RouteReleasingPoint point) {
    // Follows the same id-then-file steps as storeSignal, in the route releasing point map.
    if (point.getId() == null) point.setPersistedId(serviceUtility.generateId());
    InfrastructureElement element = point.getElement();
    Map<Integer, RouteReleasingPoint> points = routeReleasingPointMap.get(element.getId());
    if (points == null) {
      points = new HashMap<Integer, RouteReleasingPoint>();
      routeReleasingPointMap.put(element.getId(), points);
    }
    points.put(point.getId(), point);
    return point;
  }

  @Override
  public void removeRouteReleasingPoint(RouteReleasingPoint point) {
  }

  /**
   * Composite key of start and end signal ids for routeMap. Two pairs match only when both ids
   * match, null matching null, and both pairs belong to the same service instance.
   */
  class SignalPair {
    private Integer start;
    private Integer end;
    
    SignalPair(Integer start, Integer end) {
      this.start = start;
      this.end = end;
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // The enclosing service is mixed into the hash, in step with the outer-type check in equals.
      result = prime * result + getOuterType().hashCode();
      result = prime * result + ((end == null) ? 0 : end.hashCode());
      result = prime * result + ((start == null) ? 0 : start.hashCode());
      return result;
    }
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      SignalPair other = (SignalPair) obj;
      if (!getOuterType().equals(other.getOuterType()))
        return false;
      if (end == null) {
        if (other.end != null)
          return false;
      } else if (!end.equals(other.end))
        return false;
      if (start == null) {
        if (other.start != null)
          return false;
      } else if (!start.equals(other.start))
        return false;
      return true;
    }
    private SignallingService getOuterType() {
      return SignallingService.this;
    }
  }

  /**
   * Drops the element's whole inner map of signals, signal releasing points and route releasing
   * points. An element id with no entries leaves the maps unchanged.
   */
  void cascadeDelete(InfrastructureElement element) {
    if (signalMap.containsKey(element.getId()))
        signalMap.remove(element.getId());
    if (signalReleasingPointMap.containsKey(element.getId()))
        signalReleasingPointMap.remove(element.getId());
    if (routeReleasingPointMap.containsKey(element.getId()))
        routeReleasingPointMap.remove(element.getId());
  }

  @Override
  public Collection<Route> findRoutesBySignalPair(ISignal start, ISignal end) {
    // Both signals are cast to IdObject to read their ids, so the key depends only on ids. A
    // different signal object with the same id finds the same routes.
    SignalPair key = new SignalPair(((IdObject)start).getId(), ((IdObject)end).getId());
    Collection<Route> routes = routeMap.get(key);
    if (routes != null) {
      return Collections.unmodifiableCollection(routes);
    }
    return Collections.unmodifiableCollection(new ArrayList<Route>());
  }

  @Override
  public Collection<Route> findRoutesByStartSignal(ISignal start) {
    // Looks up only the start-signal index. Signals that start no stored route get an empty
    // read-only list.
    Integer key = ((IdObject)start).getId();
    Collection<Route> routes = routeMapFromStart.get(key);
    if (routes != null) {
      return Collections.unmodifiableCollection(routes);
    }
    return Collections.unmodifiableCollection(new ArrayList<Route>());
  }

  @Override
  public Collection<Route> findRoutesByEndSignal(ISignal end) {
    Integer key = ((IdObject)end).getId();
    Collection<Route> routes = routeMapToEnd.get(key);
    if (routes != null) {
      return Collections.unmodifiableCollection(routes);
    }
    return Collections.unmodifiableCollection(new ArrayList<Route>());
  }

  @Override
  public Collection<Route> findAllRoutes() {
    // Collects from the pair index only, copying into a new list that is then wrapped read-only.
    List<Route> routes = new ArrayList<Route>();
    for (Collection<Route> r : routeMap.values()) {
      routes.addAll(r);
    }
    return Collections.unmodifiableList(routes);
  }

  @Override
  public Route storeRoute(Route route) {
    // The id is assigned before indexing, so the route is filed with its final id.
    if (route.getId() == null) route.setPersistedId(serviceUtility.generateId());
    
    // The key is built once, and its start and end ids are reused for the two single-signal
    // indexes, so all three indexes file the route under the same ids.
    SignalPair key = new SignalPair(((IdObject)route.getStartSignal()).getId(), ((IdObject)route.getEndSignal()).getId());
    Collection<Route> routes = routeMap.get(key);
    if (routes == null) {
      routes = new ArrayList<Route>();
      routeMap.put(key, routes);
    }
    // The contains check keeps the same instance from being added twice when the route is stored
    // again.
    if (!routes.contains(route)) {
      routes.add(route);
    }
    
    // from start
    routes = routeMapFromStart.get(key.start);
    if (routes == null) {
      routes = new ArrayList<Route>();
      routeMapFromStart.put(key.start, routes);
    }
    if (!routes.contains(route)) {
      routes.add(route);
    }
    
    // to end
    routes = routeMapToEnd.get(key.end);
    if (routes == null) {
      routes = new ArrayList<Route>();
      routeMapToEnd.put(key.end, routes);
    }
    if (!routes.contains(route)) {
      routes.add(route);
    }
    
    return route;
  }

  /**
   * Element id to a map of signal id to signal. Filled by storeSignal and cleared per element by
   * cascadeDelete.
   */
  private Map<Integer, Map<Integer, AbstractSignal>> signalMap = new HashMap<Integer, Map<Integer, AbstractSignal>>();
  private Map<Integer, Map<Integer, SignalReleasingPoint>> signalReleasingPointMap = new HashMap<Integer, Map<Integer, SignalReleasingPoint>>();
  private Map<Integer, Map<Integer, RouteReleasingPoint>> routeReleasingPointMap = new HashMap<Integer, Map<Integer, RouteReleasingPoint>>();
  /**
   * Routes per start and end pair. Together with the next two maps it is updated in storeRoute.
   * For example, a route from signal 4 to signal 9 sits under pair (4,9), under 4 in
   * routeMapFromStart and under 9 in routeMapToEnd.
   */
  private Map<SignalPair, Collection<Route>> routeMap = new HashMap<SignalPair, Collection<Route>>();
  private Map<Integer, Collection<Route>> routeMapFromStart = new HashMap<Integer, Collection<Route>>();
  private Map<Integer, Collection<Route>> routeMapToEnd = new HashMap<Integer, Collection<Route>>();

}
