package cymenia.simulation.runingdynamics;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;
import cymenia.rollingstock.dto.TrainDefinition;
import cymenia.units.Duration;
import cymenia.units.Velocity;

/**
 * Estimation based on the maximum speed on infrastructure element
 * without modeling acceleration or deceleration phases
 */
public class SimpleRunningDynamicsCalculator {
	
	public SimpleRunningDynamicsCalculator(TrainDefinition trainDef) {
		this.trainDef = trainDef;
	}
	/*
	 * Estimate running time on a given link path
	 * with the maximum speed on each link, extended by the reserve rate
	 */
	public TrainDynamics calculateTargetStatus(TrainDynamics status, RelativePosition targetPosition, 
			Velocity targetSpeed, LinkPath path, double reserveRate) {
		// The reserve stretches the minimum time proportionally: 60 s minimum with rate 0.25 gives
		// 75 s. The result's acceleration is Acceleration.AsNull().
		Duration runningTime = Duration.fromTotalMilliSecond(calcuateMinRunningTime(path).getTotalMilliSecond() * (1.0 + reserveRate));
		return new TrainDynamics(status.getTime().add(runningTime), targetPosition, targetSpeed);
	}
	
	public Duration calcuateMinRunningTime(LinkPath path) {
		double totalSeconds = 0.0;
		// Every edge must be a LinkEdge. Each adds its length over its link's maximum speed, e.g.
		// 1000 m at 20 m/s adds 50 s. An empty path gives zero.
		for (int i = 0; i < path.getEdges().size(); ++i){
			LinkEdge edge = (LinkEdge) path.getEdges().get(i);
			totalSeconds =
					totalSeconds + edge.getLength().getMeter() / edge.getLink().getGeometry().getMaxVelocity().getMeterPerSecond();
		}
		return Duration.fromTotalMilliSecond(totalSeconds * 1000.0);
	}
	
	public TrainDefinition getTrainDefinition() {
		return trainDef;
	}
	
	private TrainDefinition trainDef;
}
