package cymenia.infrastructure.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.infrastructure.object.dto.MeasurementPoint;
import cymenia.infrastructure.object.dto.Stop;
import cymenia.infrastructure.signalling.dto.AbstractSignal;

/** Implementation of service providing access to all types of operational
 * points: signals, measurement points and stops. */
public class OperationalPointService implements IOperationalPointService {

    /**
     * In-memory store for stops, measurement points and operational signals. Each is filed by the
     * ID of the element it belongs to, then by its own ID.
     */
    OperationalPointService(ServiceUtility serviceUtility) {
        this.serviceUtility = serviceUtility;
    }

    @Override
    public Collection<Stop> findStopsByElement(InfrastructureElement element) {
        Map<Integer, Stop> stops = this.stopMap.get(element.getId());
        if (stops != null) {
            return Collections.unmodifiableCollection(stops.values());
        } else {
            // An element without entries yields a fresh modifiable list; otherwise the result is a
            // read-only live view of its map.
            return new ArrayList<Stop>();
        }
    }

    @Override
    public Collection<MeasurementPoint> findMeasurementPointsByElement(InfrastructureElement element) {
        Map<Integer, MeasurementPoint> measurementPoints = this.measurementPointMap.get(element.getId());
        if (measurementPoints != null) {
            return Collections.unmodifiableCollection(measurementPoints.values());
        } else {
            return new ArrayList<MeasurementPoint>();
        }
    }

    @Override
    public Collection<AbstractSignal> findOperationalPointSignalsByElement(InfrastructureElement element) {
        Map<Integer, AbstractSignal> opSignals = this.opSignalMap.get(element.getId());
        if (opSignals != null) {
            return Collections.unmodifiableCollection(opSignals.values());
        } else {
            return new ArrayList<AbstractSignal>();
        }
    }

    /**
     * Combines the three stores in a fixed order: measurement points, then signals, then stops.
     * The list is built per call, so the result is a snapshot that later stores do not change.
     */
    @Override
    public Collection<IOperationalPoint> findOperationalPointsByElement(InfrastructureElement element) {
        /* The points are collected from measurementPointMap, opSignalMap and
         * stopMap. */
        List<IOperationalPoint> points = new ArrayList<IOperationalPoint>();
        /* Try to fetch measurement points */
        points.addAll(this.findMeasurementPointsByElement(element));
        /* Try to fetch operational signals */
        for (AbstractSignal signal : this.findOperationalPointSignalsByElement(element)) {
            // Every signal stored through storeOperationalPointSignal must implement
            // IOperationalPoint; any other signal fails here with ClassCastException.
            points.add((IOperationalPoint) signal);
        }
        /* Try to fetch stops */
        points.addAll(this.findStopsByElement(element));
        return Collections.unmodifiableList(points);
    }

    @Override
    public AbstractSignal storeOperationalPointSignal(AbstractSignal inSignal) {
        // The ID is the inner map key, so it must be set before the put.
        if (inSignal.getId() == null) {
            inSignal.setPersistedId(this.serviceUtility.generateId());
        }
        // The signal's element must be set and hold an ID, which is the outer key.
        InfrastructureElement element = inSignal.getElement();
        // Initialize signal map for the element, if necessary
        Map<Integer, AbstractSignal> signals = this.opSignalMap.get(element.getId());
        if (signals == null) {
            signals = new HashMap<Integer, AbstractSignal>();
            this.opSignalMap.put(element.getId(), signals);
        }
        // Store the signal into memory
        signals.put(inSignal.getId(), inSignal);
        return inSignal;
    }

    @Override
    public Stop storeStop(Stop inStop) {
        // If the requested operational point is to be assigned an ID, do so
        if (inStop.getId() == null) {
            // ID first, since it keys the stop's entry. Storing the same stop again replaces that
            // entry rather than adding one.
            inStop.setPersistedId(this.serviceUtility.generateId());
        }
        // Fetch element, to which the stop belongs
        InfrastructureElement element = inStop.getElement();
        // Initialize stop map for the element, if necessary
        Map<Integer, Stop> stops = this.stopMap.get(element.getId());
        if (stops == null) {
            stops = new HashMap<Integer, Stop>();
            this.stopMap.put(element.getId(), stops);
        }
        // Store the stop into memory
        stops.put(inStop.getId(), inStop);
        return inStop;
    }

    @Override
    public MeasurementPoint storeMeasurementPoint(MeasurementPoint inMeasurementPoint) {
        if (inMeasurementPoint.getId() == null) {
            inMeasurementPoint.setPersistedId(this.serviceUtility.generateId());
        }
        // Filed under the element's ID, so the element must be set.
        InfrastructureElement element = inMeasurementPoint.getElement();
        // Initialize measurement point map for the element, if necessary
        Map<Integer, MeasurementPoint> measurementPoints = this.measurementPointMap.get(element.getId());
        if (measurementPoints == null) {
            measurementPoints = new HashMap<Integer, MeasurementPoint>();
            this.measurementPointMap.put(element.getId(), measurementPoints);
        }
        // Store the measurement point into memory
        measurementPoints.put(inMeasurementPoint.getId(), inMeasurementPoint);
        return inMeasurementPoint;
    }

    /** Map associating stops with their elements. An element can have an
     * arbitrary number of stops (including none), a stop belongs to
     * exactly one element.
     * 
     * - keys: element IDs.
     * - values: maps of stops belonging to corresponding element. */
    private Map<Integer, Map<Integer, Stop>> stopMap = new HashMap<Integer, Map<Integer, Stop>>();
    /** Map with element IDs as keys and maps of the elements' measurement
     * points as values.
     * 
     * - keys: element IDs.
     * - values: maps of measurement points belonging to the corresponding
     * element. */
    private Map<Integer, Map<Integer, MeasurementPoint>> measurementPointMap = new HashMap<Integer, Map<Integer, MeasurementPoint>>();
    /** Map associating elements with their signals. An element can have an
     * arbitrary number of signals (including none), a signal always belongs to
     * exactly one element.
     * 
     * - keys: element IDs.
     * - values: maps of operational signals belonging to the corresponding
     * element. */
    private Map<Integer, Map<Integer, AbstractSignal>> opSignalMap = new HashMap<Integer, Map<Integer, AbstractSignal>>();
    /**
     * Used only for ID generation in this class.
     */
    private ServiceUtility serviceUtility;
}
