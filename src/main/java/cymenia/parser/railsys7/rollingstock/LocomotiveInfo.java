/*
 * Carries a locomotive's id, length, maximum velocity and ATP system list. The parser stores these
 * as a vehicle definition and later finds that definition again by the id.
 */
package cymenia.parser.railsys7.rollingstock;

import java.util.List;

import cymenia.atp.ATPSystem;
import cymenia.units.Length;
import cymenia.units.Velocity;

public class LocomotiveInfo implements IRollingStockInfo {
	
	private String id;
	private Length length;
	private Velocity vMax;
	private List<ATPSystem> atpSystems;
	
	/**
	 * Package-private, so only code in this package can create instances. The list is kept as
	 * passed, not copied.
	 */
	LocomotiveInfo(String id, Length length, Velocity vMax, List<ATPSystem> atps) {
		this.id = id;
		this.length = length;
		this.vMax = vMax;
		this.atpSystems = atps;
	}
	
	public String getId() {
		return id;
	}
	
	public Velocity getMaxVelocity() {
		return vMax;
	}
	
	public List<ATPSystem> getATPSystems() {
		return atpSystems;
	}
	
	@Override
	public Length getLength() {
		return length;
	}

}
