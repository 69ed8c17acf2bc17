/*
 * Pairs a train definition with a train number and carries a status code that starts at 0.
 */
package cymenia.rollingstock.dto;

/**
 * A train of a definition running under a train number.
 */
public class SimpleTrain {
	public static SimpleTrain create(TrainDefinition definition, String number) {
		return new SimpleTrain(definition, number);
	}

	public TrainDefinition getDefinition() {
		return definition;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * @return 0 not started, 1 running, 2 terminated
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Any int is accepted; no range or order check is made here.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SimpleTrain [number=");
		// Reads the definition's code, so a train created with a null definition throws here.
		sb.append(number); sb.append(", definition="); sb.append(definition.getCode()); sb.append("]");
		return sb.toString();
	}

	private SimpleTrain(TrainDefinition definition, String number) {
		this.definition = definition;
		this.number = number;
	}

	private TrainDefinition definition;
	private String number;
	private int status = 0;
}
