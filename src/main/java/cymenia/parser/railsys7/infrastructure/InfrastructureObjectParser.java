/*
 * Turns the signal, distant signal, operational point, track vacancy detector and station border
 * records in RSLData into stored infrastructure objects, placed on tracks or junctions built
 * earlier. parse walks each record group and passes every record to processObject. processObject
 * places the record either along its track's link at its offset or, when it has no track, at a
 * junction port found through the node map. createObject then builds the matching domain object,
 * stores it through the service utility, and puts the stored result into the RSLData object map
 * under the record's id.
 */
package cymenia.parser.railsys7.infrastructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cymenia.infrastructure.element.dto.DoubleSlip;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.element.dto.SingleSlip;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.object.dto.MeasurementPoint;
import cymenia.infrastructure.object.dto.StationBorder;
import cymenia.infrastructure.object.dto.Stop;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.infrastructure.signalling.dto.AbstractSignal;
import cymenia.infrastructure.signalling.dto.OperationalPointMainSignal;
import cymenia.infrastructure.signalling.dto.OperationalPointShuntingSignal;
import cymenia.infrastructure.signalling.dto.RouteReleasingPoint;
import cymenia.parser.railsys7.infrastructure.info.IObjectInfo;
import cymenia.parser.railsys7.infrastructure.info.OperationalPointInfo;
import cymenia.parser.railsys7.infrastructure.info.SignalInfo;
import cymenia.parser.railsys7.infrastructure.info.StationBorderInfo;
import cymenia.parser.railsys7.infrastructure.info.TrackInfo;
import cymenia.parser.railsys7.infrastructure.info.TrackVacancyDetectorInfo;
import cymenia.units.Length;

/**
 * Klasa pomocnicza do tworzenia obiektów infrastrukturalnych
 */
public class InfrastructureObjectParser {
	
	private IInfrastructureServiceUtility serviceUtility;
	/**
	 * Shared parse state: the record maps and node ports are read from it, and created objects are
	 * written into its object map.
	 */
	private RSLData rslData;
	
	InfrastructureObjectParser(IInfrastructureServiceUtility serviceUtility, RSLData rslData) {
		this.serviceUtility = serviceUtility;
		this.rslData = rslData;
	}
	
	/**
	 * Groups run in this order: distant signals, other signals, operational points, detectors,
	 * station borders. If two groups share an id, the later group's put replaces the earlier
	 * object in the object map.
	 */
	void parse() {
		
		for (SignalInfo distantSignalInfo: this.rslData.getDistantSignalMap().values()) {
			processObject(distantSignalInfo);
		}
		
		for (SignalInfo signalInfo: this.rslData.getSignalMap().values()) {
			processObject(signalInfo);
		}
		
		for (OperationalPointInfo opInfo: this.rslData.getOperationalPointMap().values()) {
			processObject(opInfo);
		}
		
		for (TrackVacancyDetectorInfo tvdInfo: this.rslData.getTrackVacancyDetectorMap().values()) {
			processObject(tvdInfo);
		}
		
		for (StationBorderInfo sbInfo: this.rslData.getStationBorderMap().values()) {
			processObject(sbInfo);
		}
		
		
	}

	private void processObject(IObjectInfo objectInfo) {
		
		TrackInfo trackInfo = objectInfo.getTrackInfo();
		// A record without a track sits at a junction. The node with the record's own id lists the
		// junction ports added to it, and the first port whose element name equals the reference
		// node id supplies the positions. If no port matches, nothing is created.
		if (trackInfo == null) {
			Collection<Port> ports = this.rslData.getNodeMap().get(objectInfo.getId()).getPorts();
			for (Port port: ports) {
				String junctionInfoId = port.getInfrastructureElement().getName();
				if (junctionInfoId.equals(objectInfo.getRefNodeId())) {
					createObject(objectInfo, getRelativePositions(port));
					break;
				}
			}
			return;
		}
		
		Track track = trackInfo.getTrack();
		// A track record whose Track was never built yields no object.
		if (track != null) {
			createObject(objectInfo, getRelativePositions(track, objectInfo.getLength(), objectInfo.isReverse()));
		}

	}
	
	private void createObject(IObjectInfo objectInfo, List<RelativePosition> positions) {
		
		if (objectInfo instanceof SignalInfo) {
			SignalInfo signalInfo = (SignalInfo)objectInfo;
			AbstractSignal signal = null;
			// Without a track id the class of a plain signal comes from getSignalType. With a
			// track id the record becomes an operational point signal, stored first by the
			// signalling service and then by the operational point service, and the second result
			// is kept.
			if (signalInfo.getTrackId() == null) {
				signal = AbstractSignal.createSignal(null, positions, getSignalType(signalInfo));
				if (signalInfo.getName() != null) {
					signal.setName(signalInfo.getName());
				}
				else {
					signal.setName(signalInfo.getTrackId());
				}
				signal = this.serviceUtility.getSignallingService().storeSignal(signal);
			}
			else {
				if (signalInfo.getType().equals("shunting")) {
					signal = new OperationalPointShuntingSignal(null, signalInfo.getTrackId() , positions);
				}
				else {
					signal = new OperationalPointMainSignal(null, signalInfo.getTrackId() , positions);
				}
				if (signalInfo.getName() != null) {
					signal.setName(signalInfo.getName());
				}
				else {
					signal.setName(signalInfo.getTrackId());
				}
				signal = this.serviceUtility.getSignallingService().storeSignal(signal);
				signal = this.serviceUtility.getOperationalPointService().storeOperationalPointSignal(signal);
			}
			this.rslData.getObjectMap().put(objectInfo.getId(), signal);
		}
		
		if (objectInfo instanceof OperationalPointInfo) {
			OperationalPointInfo opInfo =(OperationalPointInfo)objectInfo;
			// A timingPoint record becomes a measurement point; any other type becomes a stop.
			if (opInfo.getType().equals("timingPoint")) {
				MeasurementPoint mp = MeasurementPoint.createMeasurementPoint(null, opInfo.getTrackId() , positions);
				this.rslData.getObjectMap().put(objectInfo.getId(), this.serviceUtility.getOperationalPointService().storeMeasurementPoint(mp));
			}
			else {
				Stop stop = Stop.createStop(null, opInfo.getTrackId(), positions);
				this.rslData.getObjectMap().put(objectInfo.getId(), this.serviceUtility.getOperationalPointService().storeStop(stop));
			}
		}
		
		// Detectors are stored as route releasing points and station borders through the network
		// service. Both carry only their positions.
		if (objectInfo instanceof TrackVacancyDetectorInfo) {
			RouteReleasingPoint routeReleasingPoint = RouteReleasingPoint.createRouteReleasingPoint(null, positions);
			this.rslData.getObjectMap().put(objectInfo.getId(), this.serviceUtility.getSignallingService().storeRouteReleasingPoint(routeReleasingPoint));
		}
		
		if (objectInfo instanceof StationBorderInfo) {
			StationBorder stationBorder =   StationBorder.createStationBorder(null, positions);
			this.rslData.getObjectMap().put(objectInfo.getId(), this.serviceUtility.getNetworkService().storeStationBorder(stationBorder));
		}
		
	}

	/**
	 * Maps the record type. mainSignal, entry and atcBoard give MAINSIGNAL, shunting gives
	 * SHUNTINGSIGNAL, distantSignal gives DISTANTSIGNAL, and any other type gives NOTDEFINED. A
	 * null type throws at the first equals.
	 */
	private int getSignalType(SignalInfo signalInfo) {
		if (signalInfo.getType().equals("mainSignal") || signalInfo.getType().equals("entry") || signalInfo.getType().equals("atcBoard")) {
			return AbstractSignal.MAINSIGNAL;
		}
		if (signalInfo.getType().equals("shunting")) {
			return AbstractSignal.SHUNTINGSIGNAL;
		}
		if (signalInfo.getType().equals("distantSignal")) {
			return AbstractSignal.DISTANTSIGNAL;
		}
		return AbstractSignal.NOTDEFINED;
	}

	/**
	 * Returns exactly one position, on the track's link from port 1 to port 2 at the given offset.
	 * A reverse record gets that position reversed.
	 */
	private List<RelativePosition> getRelativePositions(Track track, Length length, boolean isReverse) {
		List<RelativePosition> positions = new ArrayList<RelativePosition>();
		if (!isReverse) {
		 positions.add(RelativePosition.Create(track.findLink(1, 2), length));
		}
		else {
			positions.add(RelativePosition.Create(track.findLink(1, 2), length).getReverse());
		}
		return positions;
	}
	
	/**
	 * Builds zero-offset, reversed positions on the element's links that start at the given port.
	 * Element types are told apart by port count. Any count other than three or four gives an
	 * empty list.
	 */
	private List<RelativePosition> getRelativePositions(Port port) {
		List<RelativePosition> positions = new ArrayList<RelativePosition>();
		InfrastructureElement element = port.getInfrastructureElement();
		
		Length length = Length.fromMeter(0.0);
		
		// Three-port element: port 1 yields its links to ports 2 and 3, while port 2 or 3 yields
		// only its link to port 1.
		if (element.getPorts().size() == 3) {
			if (port.getNumber() == 1) {
				positions.add(RelativePosition.Create(element.findLink(1, 2), length).getReverse());
				positions.add(RelativePosition.Create(element.findLink(1, 3), length).getReverse());
			}
			else {
				positions.add(RelativePosition.Create(element.findLink(port.getNumber(), 1), length).getReverse());
			}
		}
		
		// Four-port element: port 1 pairs with 3 and port 2 with 4 in every case. Single and
		// double slips add 1-4 and 4-1, and double slips also add 2-3 and 3-2. A port number
		// outside 1 to 4 adds nothing.
		if (element.getPorts().size() == 4) {
			if (port.getNumber() == 1) {
				positions.add(RelativePosition.Create(element.findLink(1, 3), length).getReverse());
				if (element instanceof SingleSlip || element instanceof DoubleSlip) {
					positions.add(RelativePosition.Create(element.findLink(1, 4), length).getReverse());
				}
			}
			if (port.getNumber() == 2) {
				positions.add(RelativePosition.Create(element.findLink(2, 4), length).getReverse());
				if (element instanceof DoubleSlip) {
					positions.add(RelativePosition.Create(element.findLink(2, 3), length).getReverse());
				}
			}
			if (port.getNumber() == 3) {
				positions.add(RelativePosition.Create(element.findLink(3, 1), length).getReverse());
				if (element instanceof DoubleSlip) {
					positions.add(RelativePosition.Create(element.findLink(3, 2), length).getReverse());
				}
			}
			if (port.getNumber() == 4) {
				positions.add(RelativePosition.Create(element.findLink(4, 2), length).getReverse());
				if (element instanceof SingleSlip || element instanceof DoubleSlip) {
					positions.add(RelativePosition.Create(element.findLink(4, 1), length).getReverse());
				}
			}
		}
		
		
		return positions;
	}
}
