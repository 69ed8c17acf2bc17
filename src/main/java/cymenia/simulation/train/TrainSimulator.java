/*
 * Simulates one train over one trip section by reacting to events: it requests routes from the
 * infrastructure, turns each granted movement authority into timed location, signal, operational
 * point and release events, and frees partial routes once the train has passed them. A start event
 * requests the first one or two routes. Each granted authority runs simulateInCurrentMA, which
 * walks the objects ahead in distance order, chains train dynamics from one object to the next,
 * and raises the events whose handlers request further routes. Progress is shared through indices
 * into the routes list and a running count of released partial routes. That count numbers partial
 * routes in path order across all routes, and it also drives getOccupiedResources and
 * getMaximumRequiredResources.
 */
package cymenia.simulation.train;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.IEdge;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.signalling.dto.IDistantSignal;
import cymenia.infrastructure.signalling.dto.ISignal;
import cymenia.infrastructure.signalling.dto.PartialRoute;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.toinfrastructure.ReleaseResourceEvent;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.events.totrain.ArriveDistantSignalEvent;
import cymenia.simulation.events.totrain.ArriveEndSignalEvent;
import cymenia.simulation.events.totrain.ArriveOperationalPointEvent;
import cymenia.simulation.events.totrain.DepartureOperationalPointEvent;
import cymenia.simulation.events.totrain.LeavePartialRouteEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainStartEvent;
import cymenia.simulation.events.totrain.TrainTerminateEvent;
import cymenia.simulation.events.totrain.UpdateLocationEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.infrastructure.PartialRouteResource;
import cymenia.simulation.runingdynamics.TrainDynamics;
import cymenia.timetable.dto.TripElement;
import cymenia.timetable.dto.TripSection;
import cymenia.units.Duration;
import cymenia.units.Length;
import cymenia.units.Time;
import cymenia.units.Velocity;

/**
 * The train status set here moves from 0 at creation, to 1 after the first authority initialises
 * the locator, to 2 at termination; getOccupiedResources, getMaximumRequiredResources and
 * isListening branch on these values.
 */
public class TrainSimulator extends AbstractTrainSimulator {

    ///////////////////// Fields

    /**
     * All routes in the trip section path:
     */
    private List<Route> routes;

    /**
     * Stays -1 until the first movement authority sets it to 0; it then advances by one at each
     * reached end signal and never passes the last route index.
     */
    private int indexOfReachedRoute = -1;

    /**
     * Index of the route in the requesting phase
     */
    private int indexOfRouteInRequest;

    /**
     * Index of last granted route for the train.
     */
    private int indexOfLastGrantedRoute;

    /**
     * Release and requested resources in this trip section.
     */
    private int releasedPartialRouteIndex = -1;

    /**
     * Create a new instance of <code>TrainSimulator</code>.
     * @param eventManager The event manager of model.
     * @param tripSection associated trip section.
     * @param train associated train.
     * @param routes Routes in this trip section.
     * @return a new instance of <code>TrainSimulator</code>.
     */
    public static TrainSimulator getInstance(IEventManager eventManager,
                                             TripSection tripSection,
                                             SimpleTrain train,
                                             List<Route> routes) {
        // Status 0 makes the resource queries treat the train as not yet started, so every route
        // counts as required and nothing counts as occupied.
        train.setStatus(0);
        return new TrainSimulator(eventManager, tripSection, train, routes);
    }

    /**
     * Create a new instance of <code>TrainSimulator</code>.
     * @param eventManager The event manager of model.
     * @param tripSection associated trip section.
     * @param train associated train.
     */
    private TrainSimulator(IEventManager eventManager,
                           TripSection tripSection,
                           SimpleTrain train,
                           List<Route> routes) {
        super(eventManager, tripSection, train);
        this.routes = routes;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    ///////////////////// Event handler

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMovementAuthorityGrantedEvent(MovementAuthorityGrantedEvent event) {
        // The first authority for the trip finds this.ma still null, so only that call initialises
        // dynamics and releases partial routes already behind the train.
        MovementAuthority ma = event.getMovementAuthority();
        /*
        Train is leaving:
         */
        if (this.ma == null) {
            //Initialize the train dynamics:
            if (!locator.initialize(event.getScheduleTime())) {
                // If the locator cannot be initialised at the grant time, the train is terminated
                // at the trip's planned start time and no authority is stored.
                eventManager.raiseEventToTrain(TrainTerminateEvent.create(
                        this.getTripSection().getStartTime(), this), this);
                return;
            }
            getTrain().setStatus(1);
            //Realease all resources behind train
            this.indexOfReachedRoute = 0;
            // -1 means no operational point has been reached yet, so the next expected one is
            // course entry 0.
            this.reachedOPIndex = -1;
            // Partial routes of the first route are walked in path order, and each one that does
            // not contain the rear is released until the one holding the rear is found. The
            // release counter goes up once per release, so it keeps matching the running
            // partial-route index. For example, if the rear lies in the third partial route,
            // indices 0 and 1 are released and the counter ends at 1.
            for (PartialRoute partialRoute : this.routes.get(0).getPartialRoutes()) {
                if (partialRoute.getPath().include(this.getTrainRear()))
                    break;
                else {
                    eventManager.raiseEventToInfrastructure(ReleaseResourceEvent.create(
                            event.getScheduleTime(), PartialRouteResource.create(partialRoute), this
                    ));
                    this.releasedPartialRouteIndex++;
                }
            }
        }
        // A later authority replaces the earlier one, and simulation then restarts from the
        // locator's current dynamics.
        this.ma = ma;
        //Replace train status with the last status in the granted MA.
        if (this.locator.getDynamics().getTime().compareTo(this.ma.getLastGrantTime()) < 0) {
            // If the train is still at a time before the authority was last granted, it has been
            // waiting, so its dynamics are moved forward to the grant time before the next leg is
            // simulated.
            locator.updateTrainDynamicsByTime(this.ma.getLastGrantTime());
        }
        simulateInCurrentMA();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onTrainStartEvent(TrainStartEvent event) {
        // The first request covers route 0 and, if one exists, route 1. indexOfRouteInRequest
        // records the highest index asked for, so three routes give a request for 0 and 1 with the
        // index at 1.
        List<Route> routes = new ArrayList<>();
        routes.add(this.routes.get(0));
        this.indexOfRouteInRequest = 0;
        if (this.routes.size() > 1) {
            routes.add(this.routes.get(1));
            this.indexOfRouteInRequest = 1;
        }
        eventManager.raiseEventToInfrastructure(RequestResourceEvent.createRouteRequest(
                event.getScheduleTime(), routes, this
        ));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onTrainTerminateEvent(TrainTerminateEvent event) {
        //Release all remaining partial routes:
        int index = 0;
        // The running index walks every partial route of every route in path order, and each one
        // above the release counter is released. For example, with the counter at 2 and five
        // partial routes in all, indices 3 and 4 are released here.
        for (Route route : this.routes) {
            for (PartialRoute partialRoute : route.getPartialRoutes()) {
                if (index > this.releasedPartialRouteIndex) {
                    eventManager.raiseEventToInfrastructure(ReleaseResourceEvent.create(event.getScheduleTime(),
                            PartialRouteResource.create(partialRoute), this)
                    );
                    this.releasedPartialRouteIndex++;
                }
                index++;
            }
        }

        // Status 2 makes isListening return false. Pending events are cleared only after the final
        // releases have been raised.
        getTrain().setStatus(2);
        //Clear all pending events:
        clearAllEvents();
        //Pass the event on to the infrastructure
        eventManager.raiseEventToInfrastructure(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onArriveDistantSignalEvent(ArriveDistantSignalEvent event) {
        // The event carries indexOfLastGrantedRoute + 1 as it was when raised. If that route has
        // since been granted, the event is stale and ignored.
        if (event.getIndexOfLastRequestedRoute() <= this.indexOfLastGrantedRoute)
            return;
        // A pending index of -1 means nothing is in request, so the comparison passes. A pending
        // index at or above the event's index means the route was already asked for.
        if (this.indexOfRouteInRequest < event.getIndexOfLastRequestedRoute()){
            List<Route> requestedRoutes = new ArrayList<>();
            // The request starts after both the pending and the granted index, so no route is
            // requested twice. For example, with lastGranted 1 and pending -1, startIndex is 2,
            // and route 2 is requested if it exists.
            int startIndex = Math.max(this.indexOfRouteInRequest + 1, this.indexOfLastGrantedRoute  + 1);
            for (int i = startIndex; i <= event.getIndexOfLastRequestedRoute(); i++) {
                if (i < this.routes.size())
                    requestedRoutes.add(this.routes.get(i));
            }
            if (requestedRoutes.size() > 0){
                eventManager.raiseEventToInfrastructure(RequestResourceEvent.createRouteRequest(
                        event.getScheduleTime(),
                        requestedRoutes,
                        this
                ));
                this.indexOfRouteInRequest = event.getIndexOfLastRequestedRoute();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onArriveOperationalPointEvent(ArriveOperationalPointEvent event) {
        Time scheduleTime = event.getScheduleTime();
        //For a stopping train, raise event to update its dynamics
        if (!event.getDwellTime().isZero()) {
            scheduleTime = scheduleTime.add(event.getDwellTime());
            eventManager.raiseEventToTrain(UpdateLocationEvent.create(new TrainDynamics(scheduleTime,
                    getTrainHead(), Velocity.fromKilometerPerHour(0.0)), this));
        }
        // reachedOPIndex counts course entries reached. Reaching the last entry, for example index
        // 3 of a four-entry course, terminates the train instead of raising a departure.
        reachedOPIndex++;
        if (reachedOPIndex < getTripSection().getCourse().size() - 1) {
            // The difference between the event time and the course's planned arrival time is
            // stored for this entry before setReserveRate recomputes the reserve rate.
            arriveDeviations[reachedOPIndex] = event.getScheduleTime().getDifference(
                    this.getTripSection().getCourse().get(reachedOPIndex).getArriverTime()
            );
            setReserveRate();
            eventManager.raiseEventToTrain(DepartureOperationalPointEvent.create(scheduleTime,
                    event.getOperationalPoint(), this));
        } else { //terminate train
            eventManager.raiseEventToTrain(TrainTerminateEvent.create(scheduleTime, this), this);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDepartureOperationalPointEvent(DepartureOperationalPointEvent event) {
        // This branch applies only when the route after the last granted one is not already in
        // request (pending -1 or not above lastGranted). It also needs that route to exist and the
        // train not to be at its final operational point.
        if (this.indexOfLastGrantedRoute + 1 > this.indexOfRouteInRequest) { // This route has not been requested
            if (this.indexOfLastGrantedRoute + 1 < this.routes.size()) {
                if (reachedOPIndex >= getTripSection().getCourse().size() - 1) //The last operational point
                    return;
                // When lastGranted is ahead of the reached route, the next route will be requested
                // from a later event, so nothing is sent here.
                if (this.indexOfLastGrantedRoute > this.indexOfReachedRoute) {
                    //double request
                    return;
                }
                else {
                    // For example, with lastGranted 2, reached 2 and five routes, route 3 is
                    // requested and marked as pending.
                    eventManager.raiseEventToInfrastructure(RequestResourceEvent.createRouteRequest(
                            event.getScheduleTime(),
                            this.routes.get(this.indexOfLastGrantedRoute + 1),
                            this
                    ));
                    this.indexOfRouteInRequest = this.indexOfLastGrantedRoute + 1;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onArriveEndSignalEvent(ArriveEndSignalEvent event) {
        //Train has not requested this route and has been granted a MA with end position at this signal:
        if (event.getNextRoute() != null
                && this.ma.getMAPath().getEndPosition().equals(event.getSignalPosition())
                && this.indexOfRouteInRequest <= this.indexOfLastGrantedRoute) {
            // Sent only when the authority ends exactly at this signal, a following route exists,
            // and no request is pending. The pending index becomes lastGranted + 1 so that later
            // handlers do not repeat the request.
            eventManager.raiseEventToInfrastructure(RequestResourceEvent.createRouteRequest(
                    event.getScheduleTime(),
                    event.getNextRoute(),
                    this
            ));
            this.indexOfRouteInRequest = this.indexOfLastGrantedRoute + 1;
        }
        // Every matched end signal advances the reached route, capped at the last route index.
        if (this.indexOfReachedRoute < this.routes.size() - 1) {
            this.indexOfReachedRoute++;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLeavePartialRouteEvent(LeavePartialRouteEvent event) {
        // discard MA to the position:
        this.ma.discardToPosition(event.getReleasingResource().getPath().getEndPosition());
        // Release resource:
        eventManager.raiseEventToInfrastructure(ReleaseResourceEvent.create(
                event.getScheduleTime(), event.getReleasingResource(), this
        ));
        // The counter assumes partial routes are left in path order, because it is read as the
        // running index of the last released one.
        this.releasedPartialRouteIndex++;
    }

    ///////////////////// Resource availability

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<IInfrastructureResource> getOccupiedResources() {
        // Before the train starts, nothing is occupied.
        Set<IInfrastructureResource> resources = new HashSet<>();

        // Train has not been initialized:
        if (this.getTrain().getStatus() == 0)
            return resources;

        // Occupied means granted but not yet released. For example, if route 0 has three partial
        // routes, route 1 has two, routes 0 and 1 are granted and the counter is 1, indices 2, 3
        // and 4 are returned.
        int partialRouteIndex = 0;
        for (int i = 0; i <= this.indexOfLastGrantedRoute; i++) {
            Route route = routes.get(i);
            for (PartialRoute partialRoute : route.getPartialRoutes()) {
                if (partialRouteIndex > this.releasedPartialRouteIndex)
                    resources.add(PartialRouteResource.create(partialRoute));
                partialRouteIndex++;
            }
        }
        return resources;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LinkedHashSet<IInfrastructureResource> getMaximumRequiredResources() {
        // A LinkedHashSet keeps path order. Before the start this is every partial route of every
        // route; afterwards it is only the routes beyond the last granted one.
        LinkedHashSet<IInfrastructureResource> resources = new LinkedHashSet<>();

        // Train has not been initialized:
        if (this.getTrain().getStatus() == 0) {
            // Return all resources in all routes:
            for (int i = 0; i < this.routes.size(); i++) {
                Route route = routes.get(i);
                for (PartialRoute partialRoute : route.getPartialRoutes()) {
                    resources.add(PartialRouteResource.create(partialRoute));
                }
            }
            return resources;
        }

        // Train after start an before terminate:
        for (int i = this.indexOfLastGrantedRoute + 1; i < this.routes.size(); i++) {
            Route route = routes.get(i);
            for (PartialRoute partialRoute : route.getPartialRoutes()) {
                resources.add(PartialRouteResource.create(partialRoute));
            }
        }
        return resources;
    }

    ///////////////////// Private methods

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isListening() {
        // Only status 2, set at termination, stops the simulator from listening.
        return getTrain().getStatus() != 2;
    }

    /**
     *  Simulate train dynamics in the current MA, determine the position and time for
     * <ol>
     *     <li>Stopping</li>
     *     <li>Arriving an operational point</li>
     *     <li>Arriving a signal relating to current route</li>
     *     <li>Arriving a distant signal</li>
     * </ol>
     */
    private void simulateInCurrentMA() {
        //Check whether the train has been granted route
        if (this.indexOfRouteInRequest != -1) {
            // A pending request counts as granted once the authority path contains the requested
            // route's end signal. The pending index then becomes the last granted index, and -1
            // marks that nothing is pending.
            if (this.ma.getMAPath().include(
                    (InfrastructureObject) this.routes.get(this.indexOfRouteInRequest).getEndSignal())) {
                this.indexOfLastGrantedRoute = this.indexOfRouteInRequest;
                this.indexOfRouteInRequest = -1;
            }
        }

        // Keys are distances along the authority, so the loop below handles objects in increasing
        // distance. Each step starts from the dynamics left by the previous one.
        TreeMap<Length, Set<InfrastructureObject>> objectsMap = findInfrastructureObjects();
        if (objectsMap.size() == 0)
            return; // Nothing important ahead

        TrainDynamics status = locator.getDynamics();
        // This is a local copy, so the reached index itself changes only when the arrival event is
        // handled.
        int nextOPIndex = this.reachedOPIndex + 1;
        InfrastructureObject nextOP
                = (InfrastructureObject) getTripSection().getCourse().get(nextOPIndex).getOperationalPoint();

        TreeMap<Length, TrainDynamics> statusMap = new TreeMap<>();

        for (Map.Entry<Length, Set<InfrastructureObject>> entry : objectsMap.entrySet()) {
            Set<InfrastructureObject> objects = entry.getValue();

            // All objects in one set share the same distance, so the first one's position stands
            // for the group. Its first occurrence ahead of the head on the authority path is used.
            RelativePosition targetPosition = findFirstPositionFromTrainHeadInMA(objects.iterator().next());
            TrainDynamics targetStatus = getTargetStatus(status, objects, targetPosition, nextOPIndex);

            //Handle crossing path:
            if (targetStatus == null) {
                // If no status is found for the forward position, the reversed position is tried.
                targetStatus = getTargetStatus(status, objects, targetPosition.getReverse(), nextOPIndex);
            }

            eventManager.raiseEventToTrain(UpdateLocationEvent.create(targetStatus, this));
            // Handle objects at targetPosition:
            Duration dwellTime = null;
            for (InfrastructureObject object : objects) {
                //Arrive distant signal:
                if (object instanceof IDistantSignal) {
                    // The event carries the route just beyond the last granted one.
                    // onArriveDistantSignalEvent later compares this with the state current at
                    // that time.
                    int indexOfLastRequestedRoute = this.indexOfLastGrantedRoute + 1;
                    eventManager.raiseEventToTrain(ArriveDistantSignalEvent.create(
                            targetStatus.getTime(), (IDistantSignal)object,
                            indexOfLastRequestedRoute, this
                    ));
                }
                // Arrive operational point:
                if (object instanceof IOperationalPoint && object.equals(nextOP)) {
                    // Only the next expected course entry matches. The local index then moves on,
                    // so a later occurrence of the same point matches the following entry.
                    dwellTime = getTripSection().getCourse().get(nextOPIndex).getDwellTimespan();
                    eventManager.raiseEventToTrain(ArriveOperationalPointEvent.create(
                            targetStatus.getTime(), (IOperationalPoint) object, dwellTime, this)
                    );
                    nextOPIndex++;
                    if (nextOPIndex < getTripSection().getCourse().size()) {
                        nextOP = (InfrastructureObject) getTripSection().getCourse().get(nextOPIndex)
                                .getOperationalPoint();
                    }
                }
                // Arrive signal:
                if (object instanceof ISignal){
                    // A signal counts only if it ends one of the routes from the reached one to
                    // the last granted one. The next route is attached only at the last granted
                    // route's end signal, and only if a route follows it.
                    boolean isMatched = false;
                    for (int i = this.indexOfReachedRoute; i <= this.indexOfLastGrantedRoute; i++) {
                        if (this.routes.get(i).getEndSignal().equals(object)) {
                            isMatched = true;
                            break;
                        }
                    }
                    if (isMatched){
                        Route nextRoute = null;
                        if (this.routes.get(this.indexOfLastGrantedRoute).getEndSignal().equals(object)) {
                            if (this.indexOfLastGrantedRoute + 1 < this.routes.size())
                                nextRoute = this.routes.get(this.indexOfLastGrantedRoute + 1);
                        }
                        eventManager.raiseEventToTrain(ArriveEndSignalEvent.create(
                                targetStatus.getTime(), targetStatus.getHeadPosition(), nextRoute, this
                        ));
                    }
                }
            }
            /*
             Calculate the train status after stopping:
             */
            if (dwellTime != null && !dwellTime.isZero())
                status = new TrainDynamics(targetStatus.getTime().add(dwellTime),
                        targetStatus.getHeadPosition(), targetStatus.getSpeed());
            else
                status = targetStatus;
            // When the train stops, the next segment starts after the dwell time. The map records
            // that post-stop status so release timing can start from the right point.
            statusMap.put(entry.getKey(), status);
        }// End MA map

        scheduleReleaseEvents(statusMap);
    }

    /**
     * Schedule releasing events for nearly released routes:
     * @param statusMap map of (MA distance) -> (train dynamics) after arriving
     *                  operational points.
     */
    private void scheduleReleaseEvents(TreeMap<Length, TrainDynamics> statusMap) {
        // For each unreleased partial route, the release point is where the head is one train
        // length beyond the partial route's end, which puts the rear clear of it. If that point
        // lies beyond the authority, the position is null and no release is scheduled from this
        // authority.
        int partialRouteIndex = 0;
        for (int i = 0; i <= this.indexOfLastGrantedRoute; i++) {
            Route route = this.routes.get(i);
            for (PartialRoute partialRoute : route.getPartialRoutes()) {
                if (partialRouteIndex > this.releasedPartialRouteIndex) { // rearPosition outside partial route
                    RelativePosition releaseHeadPosition = ma.getMAPath().getForwardPosition(
                            partialRoute.getPath().getEndPosition(),
                            this.getTrain().getDefinition().getLength()
                    ); //This position can be null
                    if (releaseHeadPosition != null) {
                        Length releaseHeadDistance = ma.getDistance(releaseHeadPosition);
                        // The start status is the last map entry whose distance is strictly below
                        // the release distance, or the current dynamics if there is none. For
                        // example, with keys 200 m and 500 m and a release at 350 m, simulation
                        // starts from the 200 m status.
                        TrainDynamics startStatus = locator.getDynamics();
                        //Find start status for computing target status:
                        for (Map.Entry<Length, TrainDynamics> entry : statusMap.entrySet()) {
                            if (releaseHeadDistance.compareTo(entry.getKey()) <= 0) {
                                break;
                            } else { // A MA contains the release position of event
                                startStatus = entry.getValue();
                            }
                        }
                        // The location update is raised together with the leave event, at the time
                        // computed for reaching the release position.
                        TrainDynamics releaseStatus = locator.calculateTargetStatus(startStatus,
                                releaseHeadPosition, ma, this.reserveRate);
                        //Raise event to leave partial route
                        eventManager.raiseEventToTrain(UpdateLocationEvent.create(releaseStatus, this));
                        eventManager.raiseEventToTrain(LeavePartialRouteEvent.create(releaseStatus.getTime(),
                                partialRoute, this));
                    }
                }
                partialRouteIndex++;
            }
        }
    }

    private TrainDynamics getTargetStatus(TrainDynamics status,
                                          Set<InfrastructureObject> objects,
                                          RelativePosition targetPosition,
                                          int opIndex) {
        // Calculate the train status:
        boolean isStop = false;
        // The train must stop here if the object is the course entry at opIndex with a nonzero
        // dwell, or if it is a signal sitting at the authority's end position. Otherwise it passes
        // through, and running to the position is computed without stopping.
        for (InfrastructureObject object : objects) {
            //Operational point of the trip at the index:
            if (object instanceof IOperationalPoint && opIndex < getTripSection().getCourse().size()
                    && object.equals(getTripSection().getCourse().get(opIndex).getOperationalPoint())) {
                Duration dwellTime = getTripSection().getCourse().get(opIndex).getDwellTimespan();
                if (!dwellTime.isZero()) {
                    isStop = true;
                    break;
                }
            }
            //End signal:
            if (object instanceof ISignal && ma.getMAPath().getEndPosition().equals(targetPosition)) {
                isStop = true;
                break;
            }
        }
        return isStop
                ? locator.calculateTargetStatusToStop(status, targetPosition, ma, this.reserveRate)
                : locator.calculateTargetStatus(status, targetPosition, ma, this.reserveRate);
    }

    /**
     * Simulate from all left objects for the given MA
     * @return mapping (MA distance -> set of objects at that position).
     */
    private TreeMap<Length, Set<InfrastructureObject>> findInfrastructureObjects() {
        // With no authority there is nothing to look ahead in, so an empty map is returned.
        TreeMap<Length, Set<InfrastructureObject>> objectsMap = new TreeMap<>();
        if (this.ma == null)
            return objectsMap;

        //All remaining distant signals in the granted route
        for (int i = this.indexOfReachedRoute + 1;
             i < this.getRoutes().size() - 1 && i <= this.indexOfReachedRoute + 1;
             i++) {
            // The loop runs at most once, for route reached + 1, and never for the last route. For
            // example, with reached 0 and four routes only route 1 is checked, while with two
            // routes none is. It stops if the distant signal is not ahead on the authority.
            InfrastructureObject object = (InfrastructureObject) this.getRoutes().get(i).getDistantSignal();
            if (object != null) {
                RelativePosition distantSignalPosition = findFirstPositionFromTrainHeadInMA(object);
                if (distantSignalPosition == null) break;
                Length distance = ma.getDistance(distantSignalPosition);
                setNextObject(objectsMap, distance, object);
            }
        }

        //Next operational points
        for (int i = this.reachedOPIndex + 1; i < this.getTripSection().getCourse().size(); i++) {
            // Operational points are taken in course order, and collection stops at the first one
            // not found ahead of the head within the authority.
            InfrastructureObject object = (InfrastructureObject) this.getTripSection().getCourse().get(i)
                    .getOperationalPoint();
            if (object != null) {
                RelativePosition opPosition = findFirstPositionFromTrainHeadInMA(object);
                if (opPosition == null) break;
                Length distance = ma.getDistance(opPosition);
                setNextObject(objectsMap, distance, object);
            }
        }

        // End signals of all granted routes
        for (int i = this.indexOfReachedRoute; i < this.routes.size(); i++) {
            // End-signal distances come from each route path's end position, starting at the
            // reached route. Collection stops at the first route whose end has no distance on the
            // authority.
            InfrastructureObject object = (InfrastructureObject) this.getRoutes().get(i).getEndSignal();
            RelativePosition endSignalPosition = this.getRoutes().get(i).getPath().getEndPosition();
            Length distance = ma.getDistance(endSignalPosition);
            if (distance == null) break;
            setNextObject(objectsMap, distance, object);
        }
        return objectsMap;
    }

    private void setNextObject(TreeMap<Length, Set<InfrastructureObject>> objectMap,
                               Length distance,
                               InfrastructureObject object) {
        // A null distance means the object is not on the authority, so it is left out.
        if (distance == null)
            return;
        // Objects at equal distance are grouped under one key, so a signal and an operational
        // point at the same spot are handled in one step.
        Set<InfrastructureObject> objects = objectMap.get(distance);
        if (objects == null) {
            objects = new HashSet<>();
            objectMap.put(distance, objects);
        }
        objects.add(object);
    }


    /**
     * <p> Find the first position of an infrastructure object from the train head position
     * with respect to the train running direction.</p>
     *
     * <p><strong>Notes</strong>: Paths of two or more crossing trains can be contained in
     * the same link (note the doubling constraint)</p>
     *
     * @param object The object for finding next position
     * @return the first position
     */
    private RelativePosition findFirstPositionFromTrainHeadInMA(InfrastructureObject object) {
        boolean isReachedTrainHead = false;
        // Edges are walked in path order. The flag turns on at the edge whose link holds the head
        // within the edge's start and end metres, and it stays on, so only edges from the head
        // onward are searched.
        for (IEdge edge : this.ma.getMAPath().getEdges()) {
            LinkEdge linkEdge = (LinkEdge) edge;
            if (linkEdge.getLink().equals(this.getTrainHead().getLink())
                    && linkEdge.getStartPosition().getDistance().getMeter()
                    <= this.getTrainHead().getDistance().getMeter()
                    && linkEdge.getEndPosition().getDistance().getMeter()
                    >= this.getTrainHead().getDistance().getMeter()) {
                isReachedTrainHead = true;
            }
            RelativePosition pos = object.getPosition(linkEdge.getLink());
            if (isReachedTrainHead && pos != null) {
                // On the head's link, the position must be at or ahead of the head and not past
                // the edge end. On any other link, it must lie within the edge's start and end
                // metres.
                if (pos.getLink().equals(this.getTrainHead().getLink())) {
                    if (pos.getDistance().getMeter()
                            >= this.getTrainHead().getDistance().getMeter()
                            && linkEdge.getEndPosition().getDistance().getMeter()
                            >= pos.getDistance().getMeter()) {
                        return pos;
                    }
                } else {
                    if (linkEdge.getStartPosition().getDistance().getMeter()
                            <= pos.getDistance().getMeter()
                            && linkEdge.getEndPosition().getDistance().getMeter()
                            >= pos.getDistance().getMeter()) {
                        return pos;
                    }
                }
            }
        }
        // Null means the object has no position ahead of the head within the authority, and
        // callers use this to stop collecting objects.
        return null;
    }

}
