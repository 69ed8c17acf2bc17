package cymenia.infrastructure.service;

import java.util.Collection;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.object.dto.IOperationalPoint;
import cymenia.infrastructure.object.dto.MeasurementPoint;
import cymenia.infrastructure.object.dto.Stop;
import cymenia.infrastructure.signalling.dto.AbstractSignal;

/** Service providing access to operational points. */
public interface IOperationalPointService {

    /** Returns a collection of stops which belong to the provided infrastructure
     *  element. If none exist, an empty collection is returned.
     *  @param element Element of interest. */
    public Collection<Stop> findStopsByElement(InfrastructureElement element);

    /** Returns an unmodifiable collection of measurement points which belong
     *  to the provided infrastructure element. If none exists, an empty
     *  collection is returned.
     *  @param element Element of interest. */
    public Collection<MeasurementPoint> findMeasurementPointsByElement(InfrastructureElement element);

    /** Returns a collection of all operational signals belonging to the
     *  provided element. If none are available, an empty collection is
     *  returned.
     *  @param element Infrastructure element of interest. */
    public Collection<AbstractSignal> findOperationalPointSignalsByElement(InfrastructureElement element);

    /** Creates a collection of all operational points belonging to the
     *  provided element. If none are present, an empty collection is returned.
     *  @param element Infrastructure element of interest. */
    public Collection<IOperationalPoint> findOperationalPointsByElement(InfrastructureElement element);

    /** Stores provided stop.
     *  @param inStop Stop to store. If its {@code id} is {@code null}, it is
     *  assigned a new ID.
     *  @return {@code inStop} Now persisted stop with an ID assigned. */
    public Stop storeStop(Stop inStop);

    /** Stores provided measurement point.
     *  @param inMeasurementPoint Element to store. If its {@code id} is
     *  {@code null}, it is assigned a new ID.
     *  @return {@code inMeasurementPoint} Element is now persisted and assigned
     *  with ID. */
    public MeasurementPoint storeMeasurementPoint(MeasurementPoint inMeasurementPoint);

    /** Stores provided operational signal.
     *  @param inSignal Element to store. If its {@code id} is {@code null}, it
     *  is assigned a new ID.
     *  @return {@code inSignal} Element is persisted and ready to use. */
    public AbstractSignal storeOperationalPointSignal(AbstractSignal inSignal);
}
