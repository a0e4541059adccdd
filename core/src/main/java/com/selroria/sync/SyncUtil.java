package com.selroria.sync;

import com.selroria.internal.sync.SourceType;
import com.selroria.internal.sync.SourceTypeRegistry;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sync helpers for the source plug-ins.
 */
public class SyncUtil {

	/** Set while the installed facets are gathered, so a factory that asks for them gets none back. */
	private static final ThreadLocal<Boolean> gathering = new ThreadLocal<Boolean>();

	/**
	 * @return every facet that the registered types of source know
	 */
	public static QualifiedFacetId[] getInstalledFacets() {
		// Drops a facet that two types both know, keeping the order in which facets are first
		// seen.
		Set<QualifiedFacetId> facets = new LinkedHashSet<QualifiedFacetId>();
		// A factory's getKnownFacets may call back in here; the nested call sees the flag and gets
		// an empty array instead of recursing.
		if (gathering.get() == null) {
			gathering.set(Boolean.TRUE);
			try {
				for (SourceType type : SourceTypeRegistry.getTypes()) {
					facets.addAll(Arrays.asList(type.getFactory().getKnownFacets()));
				}
			} finally {
				gathering.remove();
			}
		}
		return facets.toArray(new QualifiedFacetId[facets.size()]);
	}
}
