package cymenia.rollingstock.dto;

import cymenia.common.IdObject;

/**
 * Common base of vehicle and train definitions: a definition known by its code.
 */
public abstract class RollingStockDefinition extends IdObject {

	protected RollingStockDefinition(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	private String code;
	private String name;

	private static final long serialVersionUID = 1L;
}
