/*
 * Maps each Skype facet, an item type plus an optional qualifier, to the ItemProcessor that pulls
 * that item from a Skype friend. One shared instance is built on the first getInstance call. Its
 * constructor fills the map once, and after that the registry only exposes the keys and the
 * processors. Each processor is given its type and qualifier when registered, so it carries the
 * same pair as its key.
 */
package com.selroria.internal.sync.skype;

import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.skype.ItemProcessor;
import com.selroria.sync.skype.processors.AboutMeProcessor;
import com.selroria.sync.skype.processors.AddressProcessor;
import com.selroria.sync.skype.processors.BirthdayProcessor;
import com.selroria.sync.skype.processors.FullNameProcessor;
import com.selroria.sync.skype.processors.GenderProcessor;
import com.selroria.sync.skype.processors.HomePageAddressProcessor;
import com.selroria.sync.skype.processors.HomePhoneNumberProcessor;
import com.selroria.sync.skype.processors.MobilePhoneNumberProcessor;
import com.selroria.sync.skype.processors.OfficePhoneNumberProcessor;
import com.selroria.sync.skype.processors.PhoneNumberAsSkypeIdProcessor;
import com.selroria.sync.skype.processors.SkypeIdProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A repository of Processors for QualifiedFacetId
 */
public class ProcessorRegistry {

    /**
     * Keyed by the type and qualifier pair. HashMap defines no iteration order, so getKnownFacets
     * and getAllProcessors return entries in no set order.
     */
    private final Map<QualifiedFacetId, ItemProcessor> qfi2ProcessorMap = new HashMap<QualifiedFacetId, ItemProcessor>();

    private static ProcessorRegistry myInstance;

    /**
     * @return THE instance
     */
    public static ProcessorRegistry getInstance() {
        // Created on the first call and reused after that, so every caller shares one map.
        if (myInstance == null) {
            myInstance = new ProcessorRegistry();
        }
        return myInstance;
    }

    /**
     * Hide constructor
     */
    private ProcessorRegistry() {
        init(qfi2ProcessorMap);
    }

    /**
     * Initialize
     * @param map
     */
    private void init(final Map<QualifiedFacetId, ItemProcessor> map) {
        // Facets without a qualifier pass null. TelephoneNumber is registered three times, with
        // SkypeOut, Business and Home, so each qualifier routes to its own processor.
        addProcessor(map, "SkypeID", null, new SkypeIdProcessor());
        addProcessor(map, "TelephoneNumber", "SkypeOut", new PhoneNumberAsSkypeIdProcessor());
        addProcessor(map, "AboutMe", null, new AboutMeProcessor());
        addProcessor(map, "Address", "Current", new AddressProcessor());
        addProcessor(map, "Birthday", null, new BirthdayProcessor());
        addProcessor(map, "FullName", null, new FullNameProcessor());
        addProcessor(map, "Gender", null, new GenderProcessor());
        addProcessor(map, "TelephoneNumber", "Business", new OfficePhoneNumberProcessor());
        addProcessor(map, "TelephoneNumber", "Home", new HomePhoneNumberProcessor());
        addProcessor(map, "MobileTelePhoneNumber", null, new MobilePhoneNumberProcessor());
        addProcessor(map, "URL", null, new HomePageAddressProcessor());
    }

    /**
     * Add it to the map
     * @param map
     * @param itemType
     * @param itemQualifier
     * @param processor
     */
    private void addProcessor(final Map<QualifiedFacetId, ItemProcessor> map,
        final String itemType, final String itemQualifier, final ItemProcessor processor) {

        // Setting the type and qualifier before storing keeps the processor's own pair equal to
        // the key it is filed under. If a later call builds an equal key, Map.put replaces the
        // earlier processor.
        processor.setItemType(itemType);
        processor.setItemQualifier(itemQualifier);
        final QualifiedFacetId qfi = new QualifiedFacetId(itemType, itemQualifier);
        map.put(qfi, processor);
    }

    /**
     * @return the array of known Facets as QualifiedFacetId instances
     */
    public QualifiedFacetId[] getKnownFacets() {
        final Set<QualifiedFacetId> keySet = qfi2ProcessorMap.keySet();
        return keySet.toArray(new QualifiedFacetId[0]);
    }

    /**
     * @return the obtainable Processor instances
     */
    public Collection<ItemProcessor> getAllProcessors() {
        // Returns the map's live values view rather than a copy.
        return qfi2ProcessorMap.values();
    }

}
