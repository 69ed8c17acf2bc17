package cymenia.rollingstock.service;

import cymenia.rollingstock.dto.RollingStockDefinition;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.rollingstock.dto.TrainDefinition;

/** Service providing access to vehicle and train definitions. */
public interface IRollingStockService {

    /** Persists the definition.
     * @param definition Definition to persist. If its {@code id} is
     *        {@code null}, it is assigned a new ID.
     * @return {@code definition} The persisted definition. */
    public RollingStockDefinition storeDefinition(RollingStockDefinition definition);

    /** Returns the stored train definition of the code, or {@code null}. */
    public TrainDefinition findTrainDefinitionByCode(String code);

    /** Builds a train of the definition running under the train number. */
    public SimpleTrain buildSimpleTrain(TrainDefinition definition, String trainNumber);
}
