package cymenia.simulation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.infrastructure.signalling.dto.Route;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.rollingstock.service.IRollingStockServiceUtility;
import cymenia.simulation.events.EventListener;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.events.totrain.AbstractTrainEvent;
import cymenia.simulation.events.totrain.TrainStartEvent;
import cymenia.simulation.infrastructure.InfrastructureSimulator;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.simulation.train.TrainLocator;
import cymenia.simulation.train.TrainSimulator;
import cymenia.timetable.dto.Trip;
import cymenia.timetable.dto.TripSection;
import cymenia.timetable.service.ITimetableServiceUtility;
import cymenia.units.Time;

/**
 * this class is for simulating the events in railway system
 * 
 */
public class SimulationManager implements IEventManager {

	/**
	 * A new manager is built on every call; no instance is shared between callers.
	 */
	public static SimulationManager getInstance(
			IInfrastructureServiceUtility ifServiceUtility,
			IRollingStockServiceUtility rsServiceUtility,
			ITimetableServiceUtility ttServiceUtility) {
		return new SimulationManager(ifServiceUtility, rsServiceUtility,
				ttServiceUtility);
	}
	
	/**
	 * This is a read-only view of the live listener set, so it shows listeners added or cleared by
	 * a later run.
	 */
	public Collection<EventListener> getListeners(){
		return Collections.unmodifiableCollection(eventListeners);
	}

	private SimulationManager(IInfrastructureServiceUtility ifServiceUtility,
			IRollingStockServiceUtility rsServiceUtility,
			ITimetableServiceUtility ttServiceUtility) {
		this.ifServiceUtility = ifServiceUtility;
		this.rsServiceUtility = rsServiceUtility;
		this.ttServiceUtility = ttServiceUtility;
	}

	
	/**
	 * Run all the scheduled simulations in the order of time
	 */
	public void run() {

		// start at 0:0:0
		time = Time.getInstance(0, 0, 0);

		initAllSimulators();

		// run
		while (time != null) {
			// processNextScheduledEvents returns null once no listener has a pending event, which
			// ends the loop. Events scheduled while one time step is handled are picked up on a
			// later pass.
			time = processNextScheduledEvents(time);
		}
	}

	/**
	 * run individual simulation
	 * @param trip
	 * 
	 */
	public void run_individual(Trip trip) {

		// start at 0:0:0
		time = Time.getInstance(0, 0, 0);
		// Listeners from an earlier run are dropped so that only this trip and a fresh
		// infrastructure simulator take part.
		eventListeners.clear();
		// init the Global Infrastructure EventListener
		infrastructureSimulator = new InfrastructureSimulator(this);
		eventListeners.add(infrastructureSimulator);
		// init the trip train simulation
		initIndividualTrainSimulator(trip);
		// run
		while (time != null) {
			time = processNextScheduledEvents(time);
		}
	}

	@Override
	public void raiseEventToTrain(AbstractTrainEvent event) {
		// The event is delivered to the simulator it carries, not to one looked up here.
		event.getListener().scheduleEvent(event);
	}

	@Override
	public void raiseEventToTrain(ScheduledEvent event, AbstractTrainSimulator listener) {
		listener.scheduleEvent(event);
	}

	@Override
	public void raiseEventToInfrastructure(ScheduledEvent event) {
		// This only works after run or run_individual has created the infrastructure simulator.
		infrastructureSimulator.scheduleEvent(event);
	}
	
	/**
	 * Get a List of the locations of all the trains (those with status 1) that are now simulated by the simulationManager. 
	 * @return a List of TrainLocators
	 */
	public List<TrainLocator> getTrainLocation(){
		List<TrainLocator> trainLocatorList = new ArrayList<>();
		for(EventListener listener: eventListeners){
			if(listener instanceof AbstractTrainSimulator){
				AbstractTrainSimulator trainSimulator = (AbstractTrainSimulator)listener;
				// Only trains with status 1 are reported; simulators of other trains stay in the
				// set but are left out.
				if(trainSimulator.getTrain().getStatus() == 1){
					trainLocatorList.add(trainSimulator.getTrainLocator());
				}
			}
		}
		return trainLocatorList;
	}
	

	/** init Simulator for all trips */
	private void initAllSimulators() {
		// init the list of EventListeners
		eventListeners.clear();
		// init the Global Infrastructure EventListener
		infrastructureSimulator = new InfrastructureSimulator(this);
		eventListeners.add(infrastructureSimulator);
		
		Collection<Trip> trips = ttServiceUtility.getTimetableService().findAllTrips();
		for (Trip trip : trips) {
			// Only include trains starting not after 8:00 in the simulation list
			if(trip.getStartTime().compareTo(Time.getInstance(0, 8, 0, 0, 0))>0){
				continue;
			}
			initIndividualTrainSimulator(trip);
		}
	}

	/**
	 * init simulator for individual trip
	 * 
	 * @param trip
	 */
	private void initIndividualTrainSimulator(Trip trip) {
		
		// Each trip section gets its own train and simulator, and every train is built with the
		// trip number.
		for(TripSection tripSection: trip.getTripSections()){
		
			// find Train
			SimpleTrain train = rsServiceUtility.getRollingStockService()
					.buildSimpleTrain(tripSection.getTrainDefinition(), trip.getNumber());
	
			// find paths information for the tripSection
			TripPathManager trainPathManager = new TripPathManager(tripSection, ifServiceUtility);
			// init routes sequence for this tripSection
			List<Route> routes = trainPathManager.getRoutes();
			
			// A section with no route sequence (null or empty) gets no simulator and no start
			// event, so it never runs.
			if(routes!=null && routes.size()>0){
				// init the TrainSimulator and add it into the EventListeners
				TrainSimulator trainSimulator = TrainSimulator.getInstance(this, tripSection, train, routes);
				eventListeners.add(trainSimulator);	
	
				// trigger the train to run
				this.raiseEventToTrain(TrainStartEvent.create(tripSection.getStartTime(), trainSimulator));
			}
		}

	}

	/** poll and process all event at the Time moment at FIRST */
	private Time processNextScheduledEvents(Time time) {
		// The first pass finds the earliest pending time across all listeners. The second pass
		// handles only events at that time. A null result means nothing is pending.
		Time nextTime = null;
		
		//find the earliest scheduled event time in all event listeners
		for (EventListener listener : eventListeners) {
			Time eventTime = listener.getNextEventTime();
			if (eventTime != null ) {
				if(nextTime == null){
					nextTime = eventTime;
				}else{
					if(eventTime.compareTo(nextTime)<0){
						nextTime = eventTime;
					}
				}
			}
		}

		//if such a time was found, execute the events at that time
		if (nextTime!= null) {
			// Listeners are visited in HashSet order, so events at the same time on different
			// listeners follow no fixed order. The set must not change while this loop runs, or
			// the iteration fails.
			for (EventListener listener : eventListeners) {
				List<ScheduledEvent> events = listener.pollEventsByTime(nextTime);
				if (events != null) {
					for (ScheduledEvent event : events) {
						listener.onEvent(event);
					}
				}
			}
		}
		return nextTime;
	}

	private IInfrastructureServiceUtility ifServiceUtility;
	private IRollingStockServiceUtility rsServiceUtility;
	private ITimetableServiceUtility ttServiceUtility;

	// A SimulationManager only has one Infrastructure EventListener.
	private InfrastructureSimulator infrastructureSimulator;
	// One SimulationManager can have more than one TrainEventListener
	// A Set to contains all the EventListener
	private Set<EventListener> eventListeners = new HashSet<EventListener>();
	private Time time;
}
