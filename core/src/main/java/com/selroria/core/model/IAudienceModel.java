package com.selroria.core.model;

import java.util.Collection;

/**
 * An audience as its store keeps it.
 */
public interface IAudienceModel {

	/**
	 * @return the ids (Integer) of the identisets the audience is given
	 */
	Collection getIdentisetIds();
}
