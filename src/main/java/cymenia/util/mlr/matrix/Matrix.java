/*
 * Treats a list of row arrays as a dense matrix of doubles, with element access, scaling into a
 * new matrix, and a copy that gains a leading column of ones.
 */
package cymenia.util.mlr.matrix;

import java.util.ArrayList;
import java.util.List;

public class Matrix {
	
	private List<double[]> data;
	
	/**
	 * Keeps the caller's list itself, so changes made through either side are shared.
	 */
	public Matrix(List<double[]> dat){
		this.data = dat;
	}
	
	public Matrix(int row, int col){
		this.data = new ArrayList<>();
		for(int i =0; i< row; i++){
			data.add(new double[col]);
		}
	}
	
	public int getNrows(){ return this.data.size();}
	
	/**
	 * Reads the first row's length, so it needs at least one row and assumes that all rows are the
	 * same length.
	 */
	public int getNcols(){ return this.data.get(0).length;}
	
	public List<double[]> getValues(){return this.data;}
	
	public void setValues(List<double[]> values){this.data = values;}
	
	public void setValueAt(int row, int col, double value){this.data.get(row)[col] = value;}
	
	public double getValueAt(int row, int col){ return this.data.get(row)[col]; }
	
	public boolean isSquare(){ if(this.data.size() == this.data.get(0).length){	return true; } else return false;
	}
	
	public int size(){
			// Returns -1 for a non-square matrix instead of throwing.
			if(this.isSquare()){ return this.data.size(); } else { return -1; }
	}
	
	public Matrix multiplyByConstant(double constant){
			Matrix mat = new Matrix(this.getNrows(), this.getNcols());
			for(int i=0; i<this.getNrows(); i++){
				for(int j=0; j< this.getNcols(); j++){
					mat.setValueAt(i, j, this.data.get(i)[j] * constant);
				}
			}
			return mat;
	}
	
	/**
	 * For example, row [4, 5] becomes [1, 4, 5] in the new matrix.
	 */
	public Matrix insertColumnWithValue1(){
			Matrix X_ = new Matrix(this.getNrows(), this.getNcols()+1);
			for(int i=0; i< X_.getNrows(); i++){
				for(int j=0; j < X_.getNcols(); j++){
					if(j==0){
						X_.setValueAt(i, j, 1d);
					}else {
						X_.setValueAt(i, j, this.getValueAt(i, j-1));
					}
				}
			}
			return X_;
	}
	
	public void appendeRow(double[] row){
		// Adds the array itself, with no check of its length against the existing rows.
		this.data.add(row);
	}
}
