/*
 * Collects the ordered rolling stock entries of one train definition under an id. Entries are
 * appended by addRollingStock and read back through a read-only view.
 */
package cymenia.parser.railsys7.rollingstock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainDefinitionInfo {

	private String id;
	
	TrainDefinitionInfo(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	/**
	 * The view reflects later additions but throws on any attempt to change it.
	 */
	public List<IRollingStockInfo> getRollingStocks() {
		return Collections.unmodifiableList(rollingStocks);
	}
	
	public void addRollingStock(IRollingStockInfo info) {
		rollingStocks.add(info);
	}
	
	private List<IRollingStockInfo> rollingStocks = new ArrayList<IRollingStockInfo>();
}
