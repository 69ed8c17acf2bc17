package cymenia.simulation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.infrastructure.signalling.dto.IMainSignal;
import cymenia.infrastructure.signalling.dto.ISignal;
import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.infrastructure.signalling.dto.RouteReleasingPoint;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Length;

/**
 * 
 * This class is to get and manager the path of a giving train in a trip
 *
 */

public class TripPathManager {
	
	/**
	 * Every edge of the course is cast to LinkEdge and every operational point to
	 * InfrastructureObject. linkSet and stationSet are the bounds findfittingRoutesWithLinks
	 * checks routes against.
	 */
	TripPathManager(TripSection tripSection, IInfrastructureServiceUtility infraUtility){
		this.tripSection = tripSection;
		this.serviceUtility = infraUtility;
		for(TripElement element: this.tripSection.getCourse()){
			LinkPath path=element.getPath();
			for(int i=0; i<path.getEdges().size();i++){
				LinkEdge linkEdge = (LinkEdge) path.getEdges().get(i);
				linkSet.add(linkEdge.getLink());
			}
			stationSet.add(((InfrastructureObject)element.getOperationalPoint()).getElement().getStation());
		}
	}
	
	/**
	 * @return the routes in this tripSection
	 */
	public List<Route> getRoutes() {
		
		List<Route> routeSequences = new ArrayList<Route>();
		// The flags are reset so that a second call starts from scratch.
		isStartFound = false;
		isEndFound = false;
		// Returns null when the start or end position is missing, when the course has no main
		// signals, or when no start or end route is found. Otherwise the routes run in travel
		// order from the start position to the end position, with partial routes already set.
		List<IMainSignal> mainSignals = buildMainSignalList();
		RelativePosition startPosition = this.findStartPosition();
		RelativePosition endPosition = this.findEndPosition();
		
		//Check boundary
		if(startPosition==null || endPosition==null){
			return null;
		}
		if(mainSignals.size()==0){
			return null;
		}
		
		//step 1. find the FIRST route, start from the StartLocation to a fit signal 
		int startIndex = 0;
		for(int i=0; i<mainSignals.size();i++){
			// On failure setStartRoute restores the list, so the next signal is tried against an
			// empty sequence.
			if(setStartRoute(mainSignals.get(i),  routeSequences,  startPosition)==true){
				startIndex = i;
				isStartFound=true;
				break;
			}
		}
		if(!isStartFound){
			//the start route can't be found.
			return null;
		}
		
		//step 2. find all the routes using the signals in the path	in sequence		
		ISignal lastSignal = mainSignals.get(startIndex);
		for(int i=startIndex; i<mainSignals.size();i++){
			//find one route for this signal
			//modify i to index if it's bigger
			for(int index=i; index<mainSignals.size();index++){
				if(mainSignals.get(index).equals(lastSignal)){
					i = index;
					break;
				}
			}
			Collection<Route> signalRoutes = serviceUtility.getSignallingService().findRoutesByStartSignal(lastSignal);
			Route signalRoute = findFittingRoute(signalRoutes, mainSignals, i);
			// When no route fits, lastSignal stays the same and is retried on the next pass with a
			// higher index.
			if(signalRoute!=null){
				//add the route into this route sequence, and test the immediately including of the endPosition
				if(signalRoute.getPath().include(endPosition)){
					//find the end route
					routeSequences.add(signalRoute);
					lastSignal = signalRoute.getEndSignal();
					isEndFound=true;
					break;
				}else{
					routeSequences.add(signalRoute);
					lastSignal = signalRoute.getEndSignal();
				}
			}
			if(isEndFound){
				//the end route is found
				break;
			}
		}
		
		//step 3. set the EndRoute
		if(!isEndFound){
			// The last signal reached on the course is extended forward, possibly past the trip's
			// signals, until a route covers the end position.
			isEndFound = setEndRoute(lastSignal, routeSequences,  endPosition);
		}
		
		if(!isEndFound){
			return null;
		}
		
		//step4. set the PartialRoutes
		setPartialRoutes(routeSequences);
		
		return routeSequences;
	}

	/*
	 * set the first route into the routeSequences
	 * return true: yes, find the fit route
	 * return false: no, failed to find any fit route
	 */
	private boolean setStartRoute(ISignal firstMainSignal,
			List<Route> routeSequences, RelativePosition startPosition) {
		boolean isStartFound; 
		isStartFound=false;
		//If the setting failed, recover to its original state.
		List<Route> backUp = new ArrayList<Route>();
		backUp.addAll(routeSequences);
		
		Collection<Route> routes = serviceUtility.getSignallingService().findRoutesByEndSignal(firstMainSignal);
		
		while(!isStartFound){
			
			Route route = this.findFittingStartOrEndRoute(routes, startPosition, true);
			//a route found again in this search would be followed by the same routes again and again
			if(route==null || routeSequences.subList(0, routeSequences.size()-backUp.size()).contains(route)){
				break;
			}
			
			// Prepending keeps the sequence in travel order while the search walks backward.
			routeSequences.add(0,route);
			if(route.getPath().include(startPosition)){
				isStartFound=true;;
				break;
			}
			//recursively go backward to find the startRoute
			routes = serviceUtility.getSignallingService().findRoutesByEndSignal(route.getStartSignal());
		}
		
		if(isStartFound){
			return isStartFound;
		}else{
			//failed to find any fit route
			//return to the original state
			routeSequences.clear();
			routeSequences.addAll(backUp);
			return false;
		}
	}
	
	
	/*
	 * set the last route into the routeSequences
	 * return true: yes, find the fit route
	 * return false: no, failed to find any fit route
	 */
	private boolean setEndRoute(ISignal lastSignal,
			List<Route> routeSequences, RelativePosition endPosition) {
		
		boolean isEndFound; 
		isEndFound=false;
		//If the setting failed, recover to its original state.
		List<Route> backUp = new ArrayList<Route>();
		backUp.addAll(routeSequences);
		
		Collection<Route> routes = serviceUtility.getSignallingService().findRoutesByStartSignal(lastSignal);
		
		while(!isEndFound){
			Route route = this.findFittingStartOrEndRoute(routes, endPosition, false);
			//a route found again in this search would be followed by the same routes again and again
			if(route==null || routeSequences.subList(backUp.size(), routeSequences.size()).contains(route)){
				break;
			}
			
			//add the end route into the routeSequences
			routeSequences.add(route);
			if(route.getPath().include(endPosition)){
				isEndFound=true;
				break;
			}
			//recursively go forward to find the endRoute
			routes = serviceUtility.getSignallingService().findRoutesByStartSignal(route.getEndSignal());
		}
		
		if(isEndFound){
			return isEndFound;
		}else{
			//failed to find any fit route
			//return to the original state
			routeSequences.clear();
			routeSequences.addAll(backUp);
			return false;
		}
	}
	
	/*
	 * find a Collection of MainSignals(IMainSignal or IExitSignal) that are on this tripSection
	 */
	private List<IMainSignal> buildMainSignalList(){
		List<IMainSignal> mainSignals = new ArrayList<IMainSignal>();
		
		//find Signals in all Links of every TripElement
		for(TripElement element: this.tripSection.getCourse()){
			LinkPath path=element.getPath();
			for(int i=0; i<path.getEdges().size();i++){
				LinkEdge linkEdge = (LinkEdge) path.getEdges().get(i);
				//find a Collection of MainSignals on this link
				Collection<InfrastructureObject> objects = new ArrayList<InfrastructureObject>();
				
				// The signals of each link are sorted by that link, and getRoutes relies on this
				// order when it indexes mainSignals.
				for(IMainSignal signal : serviceUtility.getSignallingService().findMainSignalsByElement(linkEdge.getLink().getInfrastructureElement())){
					//collect the signals on the element of this link
					objects.add((InfrastructureObject)signal);
				}
				objects = serviceUtility.getInfrastructureElementService().sortObjectsByLink(objects, linkEdge.getLink());
				
				for(InfrastructureObject object: objects){
					mainSignals.add((IMainSignal)object);
				}
			}
		}
		
		return mainSignals;
	}

	
	/*
	 * find the start RelativePosition from the station operationPoint
	 */
	private RelativePosition findStartPosition(){
		List<TripElement> course = this.tripSection.getCourse();
		// This requires a non-empty course. The first edge on the operational point's element that
		// gives a position wins.
		InfrastructureObject startObject = (InfrastructureObject) course.get(0).getOperationalPoint();
		
		for(IEdge edge: course.get(0).getPath().getEdges()){
			LinkEdge linkEdge = (LinkEdge)edge;
			if(linkEdge.getLink().getInfrastructureElement().equals(startObject.getElement())){
				RelativePosition position = startObject.getPosition(linkEdge.getLink());
				if(position!=null){
					return position;
				}
			}
		}
		return null;
	}
	
	/*
	 * find the end RelativePosition from the station operationPoint
	 */
	private RelativePosition findEndPosition(){
		List<TripElement> course = this.tripSection.getCourse();
		// The same rule as findStartPosition applies, using the last trip element.
		InfrastructureObject endObject = (InfrastructureObject) course.get(course.size()-1).getOperationalPoint();
		
		for(IEdge edge: course.get(course.size()-1).getPath().getEdges()){
			LinkEdge linkEdge = (LinkEdge)edge;
			if(linkEdge.getLink().getInfrastructureElement().equals(endObject.getElement())){
				RelativePosition position = endObject.getPosition(linkEdge.getLink());
				if(position!=null){
					return position;
				}
			}
		}
		return null;
	}
	
	/*
	 * from the routes, find the one whose endSignal equals the pairs.get(start+1) 
	 * if failed, try pairs.get(start+2)
	 * if still failed, try pairs.get(start+3), ...
	 */
	private Route findFittingRoute(Collection<Route> routes, List<IMainSignal> pairs, int start){

		// A single candidate is returned without the link and station checks.
		if(routes.size()==1){
			//return the only route
			return routes.iterator().next();
		}
		
		//check the link aspect AND station aspect 
		List<Route> fittingRoutes = this.findfittingRoutesWithLinks(routes,null,false);
		if(fittingRoutes.size()==0){
			return null;
		}else if(fittingRoutes.size()==1){
			return fittingRoutes.get(0);
		}else{
			//find the fit route by the endSignal
			// >=2 ,need to continue to find the fit route
			boolean isFound=false;
			// Among several fitting routes, the one ending at the nearest later signal on the
			// course wins.
			for(int i=start+1; i<pairs.size(); i++){
				for(Route route: fittingRoutes){
					if(route.getEndSignal().equals(pairs.get(i))){
						isFound=true;
						return route;
					}
				}
				if(isFound){
					break;
				}
			}
			//failed to find fit route
			return null;
		}

	}
	
	/*
	 * find the fit routes in a list of routes.
	 * a link outside the trip's links must lie in one of the trip's stations and must not have neighbours on both ports.
	 * 
	 * if position!=null, a route whose path includes this position is accepted.
	 */
	private List<Route> findfittingRoutesWithLinks(Collection<Route> routes, RelativePosition position, boolean isBackward){
		List<Route> fitRoutes = new ArrayList<Route>();
		for(Route route: routes){
			boolean isFit=true;
			// Links of the trip always pass. A route covering the position passes. Any other link
			// must lie in one of the trip's stations and have a port with no neighbour.
			for(IEdge edge: route.getPath().getEdges()){
				Link link = ((LinkEdge)edge).getLink();
						
				if(linkSet.contains(link)){
					continue;
				}else if(position!=null && route.getPath().include(position)){
						//should be the last route, and must include the endPosition.
						isFit=true;
						continue;
				}else if(!stationSet.contains(link.getInfrastructureElement().getStation())){
					//the link isn't in the boundary
					isFit=false;
					break;
				}else if(!(link.getStartPort().getNeighbour()==null || link.getEndPort().getNeighbour()==null)){
					//the link is a neighbor. it doesn't need to involve start position for the skipped start route
					//only allow going ahead or reverse
					isFit=false;
					break;
				}
			}
			if(isFit){
				fitRoutes.add(route);
				continue;
			}
		}
		return fitRoutes;
	}
	
	/*
	 * find the fit route in a list of routes.
	 * find the start or end route, need to recursively test if its path includes the start(or end) position 
	 */
	private Route findFittingStartOrEndRoute(Collection<Route> routes, RelativePosition position, boolean isBackward){

		// Returns null when no candidate passes the link checks. With several candidates, the
		// first that reaches the position within MAX_SEARCH further routes is chosen.
		if(routes.size()==1){
			//return the only route
			return routes.iterator().next();
		}
		
		//check the link aspect AND station aspect 
		List<Route> fitRoutes = this.findfittingRoutesWithLinks(routes, position, isBackward);
		if(fitRoutes.size()==1){
			return fitRoutes.get(0);
		}else{
			//find the fit route by recursion
			for(Route route: fitRoutes){
				if(isRecursiveInclude(route, position, isBackward, 0)){
					return route;
				}
			}
		}

		//failed to find fit route
		return null;
	}
	
	/*
	 * recursively test if its routePath includes the position
	 */
	private boolean isRecursiveInclude(Route route, RelativePosition position, boolean isBackward, int searchCount){
		// searchCount starts at 0 and the position is checked before the limit. With MAX_SEARCH 5,
		// a chain of up to 6 routes is tested, and every branch is followed.
		if(route.getPath().include(position)){
			return true;
		}else if(searchCount>=MAX_SEARCH){
			return false;
		}else{
			if(isBackward){
				for(Route nextRoute: serviceUtility.getSignallingService().findRoutesByEndSignal(route.getStartSignal())){
					if(this.isRecursiveInclude(nextRoute, position, isBackward, searchCount+1)){
						return true;
					}
				}
			}else{
				for(Route nextRoute: serviceUtility.getSignallingService().findRoutesByStartSignal(route.getEndSignal())){
					if(this.isRecursiveInclude(nextRoute, position, isBackward, searchCount+1)){
						return true;
					}
				}
			}
		}
		return false;
	}
	

	/*
	 * Trace the path of each route and split it into partial routes at its route releasing points
	 */
	private void setPartialRoutes(List<Route> routeSequences){
		for(Route route: routeSequences){
			List<PartialRoute> partialRoutes = new ArrayList<PartialRoute>();
			// The first partial route of each route starts at its start signal.
			InfrastructureObject startObj = (InfrastructureObject) route.getStartSignal();
			LinkPath partialRoutePath = LinkPath.create();
			for(IEdge edge: route.getPath().getEdges()){
				LinkEdge linkEdge =(LinkEdge)edge;
				
				//===get the Route Releasing Points in this link===
				Collection<RouteReleasingPoint> rrps = serviceUtility.getSignallingService().findRouteReleasingPointsByElement(linkEdge.getLink().getInfrastructureElement());
				if(rrps!=null && rrps.size()>0){
					// The TreeMap orders the releasing points by distance, so pieces are cut in
					// increasing distance. Points at the same distance keep only the last one put.
					// Both edge ends count as inside the edge.
					TreeMap<Length,RouteReleasingPoint> rrpMap = new TreeMap<Length,RouteReleasingPoint>();
					for(RouteReleasingPoint rrp: rrps){
						RelativePosition pos = rrp.getPosition(linkEdge.getLink());
						if(pos!=null && 
								pos.getDistance().getMeter()>=linkEdge.getStartPosition().getDistance().getMeter() &&
								pos.getDistance().getMeter()<=linkEdge.getEndPosition().getDistance().getMeter()){
							//add the rrp into treeMap
							rrpMap.put(pos.getDistance(), rrp);
						}
					}
					
					//====find all the PartialRoutes in this link====
					Length startLength = linkEdge.getStartPosition().getDistance();
					// Each releasing point closes a partial route from startObj to itself. For an
					// edge from 0 to 100 m with points at 30 and 70 m, this gives pieces 0–30 and
					// 30–70, and 70–100 is carried on.
					for(Map.Entry<Length, RouteReleasingPoint> entry : rrpMap.entrySet()){
						LinkEdge newEdge = LinkEdge.create(linkEdge.getLink(), startLength, entry.getKey());
						partialRoutePath.append(newEdge);
						partialRoutes.add(PartialRoute.create(route,startObj,entry.getValue(),partialRoutePath));
						startLength= entry.getKey();
						startObj = entry.getValue();
						partialRoutePath = LinkPath.create();
					}
					//add the final remain path
					partialRoutePath.append(LinkEdge.create(linkEdge.getLink(), startLength, linkEdge.getEndPosition().getDistance()));
					// The remainder stays in partialRoutePath and is joined by the following
					// edges.
					continue;
				}else{
					//if there is no rrp, add this edge
					partialRoutePath.append(edge);
				}				
			}
			
			//do not forget the final state of partialRoutePath
			partialRoutes.add(PartialRoute.create(route,startObj,(InfrastructureObject)route.getEndSignal(),partialRoutePath));
			// Any partial routes already set on the route are replaced.
			route.setPartialRoutes(partialRoutes);
		}
	}
	
	private TripSection tripSection;
	private IInfrastructureServiceUtility serviceUtility;
	private HashSet<Link> linkSet = new HashSet<Link>();
	private HashSet<Station> stationSet = new HashSet<Station>();
	private boolean isStartFound = false;
	private boolean isEndFound = false;
	
	private final int MAX_SEARCH = 5;
}
