/*
 * Keeps rolling stock in memory: storing a definition gives it an id from the service utility if
 * it lacks one and indexes train definitions by code, which findTrainDefinitionByCode then reads.
 */
package cymenia.rollingstock.service;

import java.util.HashMap;
import java.util.Map;

import cymenia.rollingstock.dto.RollingStockDefinition;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.rollingstock.dto.TrainDefinition;

/** In-memory implementation of the rolling stock service. */
public class RollingStockService implements IRollingStockService {

    RollingStockService(ServiceUtility serviceUtility) {
        this.serviceUtility = serviceUtility;
    }

    @Override
    public RollingStockDefinition storeDefinition(RollingStockDefinition definition) {
        // Only definitions without an id get a generated one; an existing id stays.
        if (definition.getId() == null) {
            definition.setPersistedId(this.serviceUtility.generateId());
        }
        // Vehicle definitions get an id but are not indexed, so they cannot be found by code here.
        if (definition instanceof TrainDefinition) {
            // A later train definition with the same code replaces the earlier one in the map.
            this.trainDefinitionMap.put(definition.getCode(), (TrainDefinition) definition);
        }
        return definition;
    }

    @Override
    public TrainDefinition findTrainDefinitionByCode(String code) {
        // Returns null for an unknown code.
        return this.trainDefinitionMap.get(code);
    }

    @Override
    public SimpleTrain buildSimpleTrain(TrainDefinition definition, String trainNumber) {
        // The new train is not stored by this service.
        return SimpleTrain.create(definition, trainNumber);
    }

    /** Stored train definitions, keyed by code. */
    private Map<String, TrainDefinition> trainDefinitionMap = new HashMap<String, TrainDefinition>();
    private ServiceUtility serviceUtility;
}
