/*
 * Checked exception for the matrix package, carrying an optional message.
 */
package cymenia.util.mlr.matrix;

public class IllegalDimensionException extends Exception {
	
	public IllegalDimensionException() {
		super();
	}
	
	public IllegalDimensionException(String message) {
		super(message);
	}
	
	private static final long serialVersionUID = 1L;
}
