/*
 * Holds an immutable item type with an optional qualifier, and bases equality and hash codes on
 * the text form that toString builds.
 */
package com.selroria.sync;

/**
 * A facet: an item type and an optional qualifier.
 */
public final class QualifiedFacetId {

	private final String type;
	private final String qualifier;

	public QualifiedFacetId(String type, String qualifier) {
		this.type = type;
		this.qualifier = qualifier;
	}

	public String getType() {
		return type;
	}

	public String getQualifier() {
		return qualifier;
	}

	/**
	 * Text forms decide equality, so ("a/b", null) equals ("a", "b"), since both read "a/b".
	 */
	public boolean equals(Object other) {
		return other instanceof QualifiedFacetId && toString().equals(other.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return qualifier == null ? type : type + "/" + qualifier;
	}
}
