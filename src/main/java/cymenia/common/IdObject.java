package cymenia.common;

import java.io.Serializable;

/**
 * Base class of all objects that are identified by a persisted id.
 */
public abstract class IdObject implements IIdObject, Serializable {

	protected Integer id;

	protected IdObject() {
	}

	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the id given by the persistence, once.
	 * 
	 * @return false if the object already has an id
	 */
	@Override
	public boolean setPersistedId(Integer id) {
		if (this.id != null)
			return false;
		this.id = id;
		return true;
	}

	private static final long serialVersionUID = 1L;
}
