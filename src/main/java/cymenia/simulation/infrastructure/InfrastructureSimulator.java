/*
 * Connects the resource manager to the event loop. Each incoming event is routed by type to the
 * manager, and each grant it returns is raised to the train side through the event manager. Before
 * processing, arrangeEvents keeps only the first resource request of each train in a batch, and
 * other events pass through in their order.
 */
package cymenia.simulation.infrastructure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.simulation.events.EventListener;
import cymenia.simulation.events.IEventManager;
import cymenia.simulation.events.ScheduledEvent;
import cymenia.simulation.events.toinfrastructure.ReleaseResourceEvent;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.events.totrain.MovementAuthorityGrantedEvent;
import cymenia.simulation.events.totrain.TrainTerminateEvent;
import cymenia.simulation.train.AbstractTrainSimulator;

public class InfrastructureSimulator extends EventListener {

	public InfrastructureSimulator(IEventManager eventManager) {
		super(eventManager);
	}

	private InfrastructureResourceManager resourceManager = new InfrastructureResourceManager();

	/**
	 * The type checks are separate ifs rather than else-if, so an event is handled by every branch
	 * whose type it matches.
	 */
	@Override
	public void onEvent(ScheduledEvent event) {
		if (event instanceof RequestResourceEvent) {
			RequestResourceEvent requestEvent = (RequestResourceEvent) event;
			MovementAuthorityGrantedEvent maEvent = resourceManager.processRequestEvent(requestEvent);
			if (maEvent != null) {
				eventManager.raiseEventToTrain(maEvent);
			}
		}

		if (event instanceof ReleaseResourceEvent) {
			ReleaseResourceEvent releaseEvent = (ReleaseResourceEvent) event;

			List<MovementAuthorityGrantedEvent> maEvents = resourceManager.processReleaseEvent(releaseEvent);
			// Grant events are raised in the order the manager produced them, which follows its
			// pending-map order.
			if (maEvents != null) {
				for (MovementAuthorityGrantedEvent maEvent : maEvents) {
					eventManager.raiseEventToTrain(maEvent);
				}
			}
		}

		if (event instanceof TrainTerminateEvent) {
			TrainTerminateEvent trainTerminateEvent = (TrainTerminateEvent) event;

			resourceManager.processTrainTerminateEvent(trainTerminateEvent);
		}
	}

	@Override
	protected boolean isListening() {
		return true;
	}

	/**
	 * Example: the batch [request A1, release X, request A2, request B1] becomes [A1, X, B1]; A2
	 * is dropped because train A was already seen.
	 */
	@Override
	protected List<ScheduledEvent> arrangeEvents(List<ScheduledEvent> events) {
		List<ScheduledEvent> arrangedEvents = new ArrayList<ScheduledEvent>();
		Set<AbstractTrainSimulator> processedTrain = new HashSet<AbstractTrainSimulator>();
		for (ScheduledEvent event : events) {
			if (event instanceof RequestResourceEvent) {
				if (processedTrain.contains(((RequestResourceEvent) event).getSource())) {
					continue;
				}

				arrangedEvents.add(combineRequestEventsFromSameSource(events, (RequestResourceEvent) event));
				processedTrain.add(((RequestResourceEvent) event).getSource());
			} else {
				arrangedEvents.add(event);
			}
		}
		return arrangedEvents;
	}

	private RequestResourceEvent combineRequestEventsFromSameSource(List<ScheduledEvent> events,
			RequestResourceEvent event) {
		// Requests are not combined; the given event is returned unchanged.

		return event;
	}

	public IInfrastructureElementAllocation getInfrastructureElementAllocation(InfrastructureElement element) {
		return resourceManager.getInfrastructureElementAllocation(element);
	}

	/**
	 * Exposes the manager's monitor, built fresh over its live state on each call.
	 */
	public HinderanceMonitor getHinderanceMonitor() {
		return resourceManager.getHinderanceMonitor();
	}

}
