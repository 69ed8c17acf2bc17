/*
 * Pairs a start and an end Time; getDuration asks the end for its difference from the start.
 */
package cymenia.units;

public class TimePeriod {

	private Time start;
	private Time end;
	
	TimePeriod(Time start, Time end){
		this.start = start;
		this.end = end;
	}
	
	public Duration getDuration(){
		return this.end.getDifference(this.start);
	}
	
	public Time getStart() {
		return start;
	}
	public Time getEnd() {
		return end;
	}
}
