package com.selroria.core.identiset;

/**
 * What an identity set is made with.
 */
public interface IdentitySetData {

	/**
	 * @return the version of the set: the time it is made at
	 */
	long getVersion();
}
