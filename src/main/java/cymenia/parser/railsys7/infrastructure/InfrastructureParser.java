/*
 * Drives the import of one infrastructure variant. It stores a network named after the variant
 * folder's parent, reads the RSL line files, and then builds stations, lines, junctions, tracks,
 * objects, station paths and blocks. Each step reads what earlier steps wrote into the shared
 * RSLData or into the station and junction maps, so the order in parse has to be kept. getNetwork
 * returns null until parse has run.
 */
package cymenia.parser.railsys7.infrastructure;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import cymenia.infrastructure.dto.Line;
import cymenia.infrastructure.dto.Network;
import cymenia.infrastructure.dto.Station;
import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.service.IInfrastructureServiceUtility;
import cymenia.parser.railsys7.infrastructure.info.StationInfo;
import cymenia.parser.railsys7.project.InfrastructureVariant;
import cymenia.parser.railsys7.project.LineInformation;

/**
 * Klasa pomocnicza do parsowania elementów infrastruktury
 */
public class InfrastructureParser {

	private IInfrastructureServiceUtility serviceUtility;
	private Path variantPath;
	private Network network;
	
	public static InfrastructureParser getInstance(Path variantPath, IInfrastructureServiceUtility serviceUtility) {
		return new InfrastructureParser(serviceUtility, variantPath);
	}
	
	private InfrastructureParser(IInfrastructureServiceUtility serviceUtility, Path variantPath) {
		this.serviceUtility = serviceUtility;
		this.variantPath = variantPath;
	}
	
	public void parse() {
		
		// The network must exist before createStations and createLines, because they create their
		// members through it.
		this.network = parseNetwork(this.variantPath);
		InfrastructureReader reader = InfrastructureReader.getInstance(new InfrastructureVariant(this.variantPath));
		// Read has to run first, since getRSLDatabase returns null until then.
		reader.Read();
		
		Map<String, Station> stationMap = createStations(reader);
		createLines(reader);
		
		JunctionParser junctionParser = new JunctionParser(this.serviceUtility, reader.getRSLDatabase(), stationMap);		
		Map<String, InfrastructureElement> junctionMap = junctionParser.parse();
		// This needs the complete junction map, so it runs after junction parsing.
		junctionParser.connectJunctionsWithoutTracks(junctionMap);		
		
		TrackParser trackParser = new TrackParser(this.serviceUtility, reader.getRSLDatabase(), stationMap);		
		trackParser.parse(junctionMap);
		
		// Objects come after tracks because the object parser reads each track record's Track and
		// the ports that junction creation added to nodes.
		InfrastructureObjectParser  objectParser = new InfrastructureObjectParser(this.serviceUtility, reader.getRSLDatabase());
		objectParser.parse();
		
		StationPathParser routeParser = new StationPathParser(this.serviceUtility, reader.getRSLDatabase());
		routeParser.parse(this.network, stationMap, junctionMap);
		
		BlockParser blockParser = new BlockParser(this.serviceUtility, reader.getRSLDatabase());
		blockParser.parse(junctionMap);
		
	}
	
	public Network getNetwork() {
		return this.network;
	}
	
	private Network parseNetwork(Path variantPath) {
		// A variant path such as projects/net/variant gives the network name net. A path without a
		// parent throws here.
		String name = variantPath.getParent().getFileName().toString();
		Network network = Network.createNetwork(null, name);
		this.serviceUtility.getNetworkService().storeNetwork(network);
		return network;
	}
	
	private Map<String, Station> createStations(InfrastructureReader reader) {
		
		Map<String, Station> stationMap = new HashMap<String, Station>();
		for (StationInfo stationInfo: reader.getRSLDatabase().getStationMap().values()) {
			// Stations are keyed by their RSL id, the key that the junction and track parsers use
			// for lookups.
			Station inStation = this.network.createStation(null, stationInfo.getId(), stationInfo.getName());
			Station station = this.serviceUtility.getNetworkService().storeStation(inStation);
			stationMap.put(stationInfo.getId(), station);
		}
		return stationMap;
	}
	
	private Map<String, Line> createLines(InfrastructureReader reader) {
		
		Map<String, Line> lineMap = new HashMap<String, Line>();
		for (LineInformation lineInfo: reader.getLocalLines()) {
			Line inLine = this.network.createLine(null, lineInfo.getId(), lineInfo.getId());
			Line line = this.serviceUtility.getNetworkService().storeLine(inLine);
			lineMap.put(lineInfo.getId(), line);
		}
		return lineMap;
	}
}
