package com.selroria.core.identiset;

/**
 * A change to an identiset.
 */
public class IdentisetChange {

	private final IIdentiset identiset;
	/**
	 * False when the manager has just made the identiset; true when an item went in or out.
	 */
	private final boolean modified;

	/**
	 * @param modified whether the identiset's items changed, rather than the identiset being made
	 */
	public IdentisetChange(IIdentiset identiset, boolean modified) {
		this.identiset = identiset;
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

	public IIdentiset getIdentiset() {
		return identiset;
	}
}
