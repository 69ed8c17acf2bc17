/*
 * Turns what a RollingStockReader reads from the given path into definitions stored through the
 * rolling stock service. parse first stores one vehicle definition per locomotive. It then builds
 * each train definition from that train's ordered entries. Locomotive entries reuse the stored
 * locomotive definitions, while other entries get a vehicle definition created and stored the
 * first time they appear. The reader's read call must finish before its lists are walked.
 */
package cymenia.parser.railsys7.rollingstock;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import cymenia.rollingstock.dto.TrainDefinition;
import cymenia.rollingstock.dto.VehicleDefinition;
import cymenia.rollingstock.service.IRollingStockServiceUtility;

public class RollingStockParser {

	private IRollingStockServiceUtility serviceUtility;
	private Path path;
	
	public static RollingStockParser getInstance(Path path, IRollingStockServiceUtility serviceUtility) {
		return new RollingStockParser(path, serviceUtility);
	}
	
	private RollingStockParser(Path path, IRollingStockServiceUtility serviceUtility) {
		this.path = path;
		this.serviceUtility = serviceUtility;
	}
	
	public void parse() {
		RollingStockReader reader = RollingStockReader.getInstance(path);
		reader.read();
		
		// Locomotive definitions are keyed by the stored definition's code but later looked up by
		// locomotive id.
		Map<String, VehicleDefinition> locomotiveDefinitions = new HashMap<String, VehicleDefinition>();
		Map<VehicleInfo, VehicleDefinition> vehicleDefinitions = new HashMap<VehicleInfo, VehicleDefinition>();
		
		for (LocomotiveInfo locomotiveInfo : reader.getLocomotives()) {
			VehicleDefinition def = VehicleDefinition.createVehicleDefinition(locomotiveInfo.getId(), "", "", 
																	locomotiveInfo.getATPSystems()); 
			def.setLength(locomotiveInfo.getLength());
			// The object the service returns replaces the local one, so the map and trains use the
			// returned instance.
			def = (VehicleDefinition) serviceUtility.getRollingStockService().storeDefinition(def);
			locomotiveDefinitions.put(def.getCode(), def);
		}
		
		for (TrainDefinitionInfo trainDefInfo : reader.getTrainDefinitions()) {
			TrainDefinition trainDef = TrainDefinition.createTrainDefinition(trainDefInfo.getId(), "");
			for (IRollingStockInfo info : trainDefInfo.getRollingStocks()) {
				if (info instanceof LocomotiveInfo) {
					// A locomotive id that matches no stored code yields null, which is passed to
					// addUnitDefintion unchanged.
					VehicleDefinition def = locomotiveDefinitions.get(((LocomotiveInfo)info).getId());
					trainDef.addUnitDefintion(def);
				} else {
					// Non-locomotive entries are cached by the entry object itself. Whether two
					// entries share one stored definition therefore depends on VehicleInfo's
					// equals and hashCode.
					VehicleDefinition def = vehicleDefinitions.get(info);
					if (def == null) {
						def = VehicleDefinition.createVehicleDefinition("", "", "");
						def.setLength(info.getLength());
						def = (VehicleDefinition) serviceUtility.getRollingStockService().storeDefinition(def);
						// The cast requires every non-locomotive entry to be a VehicleInfo,
						// otherwise it throws ClassCastException after the definition is already
						// stored.
						vehicleDefinitions.put((VehicleInfo)info, def);
					}
					trainDef.addUnitDefintion(def);
				}
			} 
			// Each train definition is stored only after all its units are added, in entry order.
			serviceUtility.getRollingStockService().storeDefinition(trainDef);
		}
		
	}
	
	
}
