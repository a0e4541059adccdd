/*
 * Keeps the parent's contact source behaviour and shared import strategy, but reports "Public
 * Persona" as both name and type.
 */
package com.selroria.sync.identiset.model;

public class PublicPersonaContactSource extends IdentisetContactSource {

	@Override
	public String getName() {
		return "Public Persona";
	}

	@Override
	public String getType() {
		return "Public Persona";
	}
}
