package cymenia.simulation.events.totrain;

import cymenia.infrastructure.atp.dto.MovementAuthority;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 *  this Event indicates that a new MovementAuthority has been granted to the {@link AbstractTrainSimulator}.
 * The {@link MovementAuthority} is contained in this event.
 * 
 *  The occurrence time of this {@link MovementAuthorityGrantedEvent} equals the last grant time
 *  of the contained {@link MovementAuthority}.
 */
public class MovementAuthorityGrantedEvent extends AbstractTrainEvent {

	/**
	 * The schedule time is not passed in. It is taken from the authority's last grant time.
	 */
	public static MovementAuthorityGrantedEvent creat(MovementAuthority ma, AbstractTrainSimulator listener) {
		return new MovementAuthorityGrantedEvent(ma, listener);
	}
	
	private MovementAuthority ma;
	
	/**
	 * The authority's grant time is read before any field is set, so ma must be non-null. The
	 * constructor is private, so creat is the only way in.
	 */
	private MovementAuthorityGrantedEvent(MovementAuthority ma, AbstractTrainSimulator listener) {
		super(ma.getLastGrantTime(), listener);
		this.ma = ma;
	}
	
	public MovementAuthority getMovementAuthority() {
		return this.ma;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[MovementAuthorityGrantedEvent]:");
		sb.append(this.getScheduleTime().toString());
		sb.append(" :");
		sb.append(this.getListener().getTrain().toString());
		sb.append(" :");
		sb.append(this.ma.toString());
		return sb.toString();
	}

}
