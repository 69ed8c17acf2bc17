package cymenia.rollingstock.service;

public class ServiceUtility implements IRollingStockServiceUtility {

    @Override
    public IRollingStockService getRollingStockService() {
        return this.rollingStockService;
    }

    /** Returns the next free ID and advances the counter. */
    Integer generateId() {
        Integer id = this.id;
        this.id += 1;
        return id;
    }

    /** Next ID to be assigned. */
    private Integer id = 0;
    private RollingStockService rollingStockService = new RollingStockService(this);
}
