/*
 * Contract for objects that expose an Integer id and accept a persisted id, reporting success as a
 * boolean.
 */
package cymenia.common;

public interface IIdObject {
	boolean setPersistedId(Integer integer);	
	Integer getId();
}
