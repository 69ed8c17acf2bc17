package cymenia.infrastructure.signalling.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cymenia.atp.ATPSystem;
import cymenia.common.IdObject;
import cymenia.infrastructure.path.dto.LinkPath;

/**
 * <p>
 * Bean defining a route. A route is specific because it is used as a unit of
 * resource to provide safety to moving trains.
 * </p>
 * <p>
 * The route consists on a path of links between a start and an end
 * signal.
 * </p>
 * <p>
 * there can be a distant signal associated with this route
 * </p>
 */
public class Route extends IdObject {
	private static final long serialVersionUID = 1L;

	/**
	 * start signal
	 */
	private ISignal startSignal;

	/**
	 * end signal
	 */
	private ISignal endSignal;

	/**
	 * an optional distant signal
	 */
	private IDistantSignal distantSignal;

	/**
	 * The link path defining this route.
	 */
	private LinkPath path;
	
	/**
	 * The installed ATP system
	 */
	private ATPSystem atp;

	/**
	 * With a distant signal. The four-argument overload leaves it null.
	 */
	public static Route create(ISignal start, ISignal end, LinkPath path, IDistantSignal distant, ATPSystem atp) {
		return new Route(start, end, path, distant, atp);
	}

	public static Route create(ISignal start, ISignal end, LinkPath path, ATPSystem atp) {
		return new Route(start, end, path, null, atp);
	}

	/**
	 * Arguments are stored unchecked. SignallingService.storeRoute needs start and end to be
	 * non-null IdObject instances.
	 */
	private Route(ISignal start, ISignal end, LinkPath path, IDistantSignal distant, ATPSystem atp) {
		this.startSignal = start;
		this.endSignal = end;
		this.path = path;
		this.distantSignal = distant;
		this.atp = atp;
	}

	public ISignal getStartSignal() {
		return startSignal;
	}

	public ISignal getEndSignal() {
		return endSignal;
	}

	public IDistantSignal getDistantSignal() {
		return distantSignal;
	}

	public LinkPath getPath() {
		return this.path;
	}
	
	public ATPSystem getATPSystem() {
		return this.atp;
	}
	/**
	 * Set the partial routes composing this full route
	 * 
	 * @param partialRoutes a list of partial routes
	 */
	public void setPartialRoutes(List<PartialRoute> partialRoutes) {
		// The list is kept by reference, not copied, so later changes to it show through
		// getPartialRoutes. A null list makes the getter throw NullPointerException.
		this.partialRoutes = partialRoutes;
	}
	
	/**
	 * @return the list of partial routes composing this route
	 */
	public List<PartialRoute> getPartialRoutes() {
		// A read-only view over the stored list.
		return Collections.unmodifiableList(partialRoutes);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Route [startSignal="); sb.append(startSignal);
		sb.append(", endSignal="); sb.append(endSignal); sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Starts empty so the getter works before any set.
	 */
	private List<PartialRoute> partialRoutes = new ArrayList<PartialRoute>();

}
