/*
 * Checks Matrix on a 2×3 matrix built from row arrays, reading the rows back through getValues.
 * multiplyByConstant returns a new scaled matrix and leaves the original unchanged.
 * insertColumnWithValue1 puts a column of ones in front of the first column.
 */
package cymenia.util.mlr.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class MatrixTest {

	private static Matrix twoByThree() {
		return new Matrix(List.of(new double[] { 1, 2, 3 }, new double[] { 4, 5, 6 }));
	}

	private static void assertRows(double[][] expected, Matrix actual) {
		// Turns the row list into a double[][], which assertArrayEquals compares element by
		// element, row by row.
		assertArrayEquals(expected, actual.getValues().toArray(new double[0][]));
	}

	@Test
	void multiplyByConstantScalesEveryCellIntoANewMatrix() {
		Matrix matrix = twoByThree();
		assertRows(new double[][] { { 2, 4, 6 }, { 8, 10, 12 } }, matrix.multiplyByConstant(2));
		// The original still holds 1 to 6, so the scaling was done on a new matrix.
		assertRows(new double[][] { { 1, 2, 3 }, { 4, 5, 6 } }, matrix);
	}

	@Test
	void insertColumnWithValue1PrependsAColumnOfOnes() {
		assertRows(new double[][] { { 1, 1, 2, 3 }, { 1, 4, 5, 6 } }, twoByThree().insertColumnWithValue1());
	}
}
