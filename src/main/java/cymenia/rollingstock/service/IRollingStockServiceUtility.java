package cymenia.rollingstock.service;

/**
 * Access to the services of the rolling stock model.
 */
public interface IRollingStockServiceUtility {

    public IRollingStockService getRollingStockService();
}
