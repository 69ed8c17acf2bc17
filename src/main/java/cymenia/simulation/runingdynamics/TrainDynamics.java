package cymenia.simulation.runingdynamics;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.units.Acceleration;
import cymenia.units.Time;
import cymenia.units.Velocity;

/**
 * Target train dynamics to reach
 * Presents a target dynamics report from/to a simulation time
 * including head distance position, speed and acceleration in simulation time
 */
public class TrainDynamics {
	public TrainDynamics (Time time, RelativePosition headPosition, Velocity speed, Acceleration acceleration) {
		this.time = time;
		this.headPosition = headPosition;
		this.speed = speed;
		this.acceleration = acceleration;
	}
	
	/**
	 * For callers that model no acceleration; it is set to Acceleration.AsNull() rather than left
	 * null.
	 */
	public TrainDynamics (Time time, RelativePosition headPosition, Velocity speed) {
		this.time = time;
		this.headPosition = headPosition;
		this.speed = speed;
		this.acceleration = Acceleration.AsNull();
	}
	
	public RelativePosition getHeadPosition() {
		return headPosition;
	}
	
	public Velocity getSpeed() {
		return speed;
	}
	
	public Acceleration getAcceleration() {
		return acceleration;
	}
	
	public Time getTime() {
		return time;
	}
	
	/**
	 * There are no setters, so a changed status is expressed by creating a new instance.
	 */
	private RelativePosition headPosition;
	private Velocity speed;
	private Acceleration acceleration;
	private Time time;
}
