/*
 * Variant of the identity-set update source with id -110 and "Public Persona" as name and type.
 * Its contact source is a PublicPersonaContactSource; all other behaviour is inherited.
 */
package com.selroria.sync.identiset.sources;

import com.selroria.sync.IExternalSyncSource;
import com.selroria.sync.identiset.model.PublicPersonaContactSource;

public class PublicPersonaSource extends IdentisetSource {

	@Override
	public IExternalSyncSource getSyncSource() {
		return new PublicPersonaContactSource();

	}

	@Override
	public int getId() {
		return -110;
	}

	@Override
	public String getName() {
		return "Public Persona";
	}

	@Override
	public String getType() {
		return "Public Persona";
	}

}
