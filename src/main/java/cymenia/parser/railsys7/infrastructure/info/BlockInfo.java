/*
 * Stores a pre-signal name, an ATP system and an ordered list of node ids added one by one;
 * getNodes returns a read-only view of that list.
 */
package cymenia.parser.railsys7.infrastructure.info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cymenia.atp.ATPSystem;

public class BlockInfo {
	public BlockInfo(String preSignal, ATPSystem atp) {
		this.preSignal = preSignal;
		this.atp = atp;
	}

	public List<String> getNodes() {
		return Collections.unmodifiableList(nodeIds);
	}

	public void addNode(String id) {
		nodeIds.add(id);
	}

	public ATPSystem getATPSystem() {
		return atp;
	}

	public String getPreSignal() {
		return preSignal;
	}

	private String preSignal;
	private ATPSystem atp;
	private List<String> nodeIds = new ArrayList<>();
}
