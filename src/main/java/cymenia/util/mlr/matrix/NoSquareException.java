/*
 * Checked exception for the matrix package, with an optional message.
 */
package cymenia.util.mlr.matrix;

public class NoSquareException extends Exception {

	public NoSquareException() {
		super();
	}

	public NoSquareException(String message) {
		super(message);
	}
	
	private static final long serialVersionUID = 1L;
}
