/*
 * Lazily built singleton that maps profile field names to the item processors that convert them.
 * getItemProcessor looks up a processor by field name, and getKnownFacets derives one type and
 * qualifier pair for each map entry. Both methods build the map on first use while holding the
 * instance lock.
 */
package com.selroria.sync.facebook.processors;

import com.facebook.api.ProfileField;
import com.selroria.sync.QualifiedFacetId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessorRegistry {

	/**
	 * Created on the first getInstance call; the static synchronized method keeps two threads from
	 * creating separate instances.
	 */
	private static ProcessorRegistry instance;
	private QualifiedFacetId[] knownFacets = null;
	private Map<String, IItemProcessor> item2Processors = null;

	public static synchronized ProcessorRegistry getInstance() {
		if (instance == null) {
			instance = new ProcessorRegistry();
		}
		return instance;
	}

	private ProcessorRegistry() {
		// Empty constructor
	}

	/**
	 * The facet array is computed once, and every later call returns the same array object.
	 */
	public synchronized QualifiedFacetId[] getKnownFacets() {
		if (knownFacets == null) {
			List<QualifiedFacetId> facets = new ArrayList<QualifiedFacetId>();

			if (item2Processors == null) {
				item2Processors = initProcessors();
			}
			// Facets follow the HashMap's iteration order. A processor mapped under two fields,
			// such as the shared aboutme one, is listed twice.
			for (IItemProcessor processor : item2Processors.values()) {
				facets.add(new QualifiedFacetId(processor.getItemType(), processor.getItemQualifier()));
			}
			knownFacets = facets.toArray(new QualifiedFacetId[facets.size()]);
		}
		return knownFacets;
	}

	/**
	 * Returns null for a field that has no registered processor.
	 */
	public synchronized IItemProcessor getItemProcessor(String aFieldName) {
		if (item2Processors == null) {
			item2Processors = initProcessors();
		}
		return item2Processors.get(aFieldName);
	}

	/**
	 * Keys are the raw names uid, affiliation, work_info and education_info, plus the string forms
	 * of ProfileField constants. Each value fixes the item type and qualifier that its field is
	 * imported as.
	 */
	private static Map<String, IItemProcessor> initProcessors() {
		Map<String, IItemProcessor> result = new HashMap<String, IItemProcessor>();

		result.put("uid", new DefaultItemProcessor("facebookid", null));

		result.put("affiliation", new AffiliationItemProcessor("affiliation", null));

		result.put("work_info", new WorkInfoItemProcessor("employment", "Past"));

		result.put("education_info", new EducationItemProcessor("education", null));

		// A single instance serves both about-me and activities, so both fields import as aboutme
		// items with no qualifier.
		IItemProcessor aboutMeProcessor = new DefaultItemProcessor("aboutme", null);

		result.put(ProfileField.ABOUT_ME.toString(), aboutMeProcessor);
		result.put(ProfileField.ACTIVITIES.toString(), aboutMeProcessor);
		result.put(ProfileField.BIRTHDAY.toString(), new DateItemProcessor("birthday", null));
		result.put(ProfileField.BOOKS.toString(), new DefaultItemProcessor("favorite", "Book"));
		// Current and hometown locations share the address type and are told apart only by their
		// qualifier.
		result.put(ProfileField.CURRENT_LOCATION.toString(), new LocationItemProcessor("address", "Current"));
		result.put(ProfileField.HOMETOWN_LOCATION.toString(), new LocationItemProcessor("address", "Hometown"));
		result.put(ProfileField.HS_INFO.toString(), new HighSchoolItemProcessor("education", "High school"));
		result.put(ProfileField.INTERESTS.toString(), new DefaultItemProcessor("hobby", null));
		result.put(ProfileField.MOVIES.toString(), new DefaultItemProcessor("favorite", "Movie"));
		result.put(ProfileField.MUSIC.toString(), new DefaultItemProcessor("favorite", "Music"));
		result.put(ProfileField.NAME.toString(), new NameItemProcessor("fullname", null));
		result.put(ProfileField.PIC.toString(), new DefaultItemProcessor("url", "Photo"));
		result.put(ProfileField.PIC_BIG.toString(), new DefaultItemProcessor("url", "Big photo"));
		result.put(ProfileField.PIC_SMALL.toString(), new DefaultItemProcessor("url", "Small photo"));
		result.put(ProfileField.PIC_SQUARE.toString(), new DefaultItemProcessor("url", "Square photo"));
		result.put(ProfileField.POLITICAL.toString(), new DefaultItemProcessor("aboutme", "Political view"));
		result.put(ProfileField.RELATIONSHIP_STATUS.toString(), new DefaultItemProcessor("aboutme", "Marital status"));
		result.put(ProfileField.RELIGION.toString(), new DefaultItemProcessor("aboutme", "Religion"));
		result.put(ProfileField.SEX.toString(), new DefaultItemProcessor("gender", null));
		result.put(ProfileField.TIMEZONE.toString(), new DefaultItemProcessor("timezone", null));
		result.put(ProfileField.TV.toString(), new DefaultItemProcessor("favorite", "TV Show"));

		return result;
	}
}
