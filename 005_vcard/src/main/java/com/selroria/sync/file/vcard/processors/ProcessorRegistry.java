/*
 * Builds, once and on first use, the fixed list of vCard item processors, and derives from it the
 * (item type, qualifier) facet ids they cover. Both getters are synchronized and create the list
 * through initProcessors if it is still null, so the first caller of either one creates it. The
 * facet array is computed once from that list, with one id per processor in list order. Callers
 * receive an unmodifiable view of the collection, but the processor objects inside it are shared
 * by every caller.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.sync.QualifiedFacetId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ProcessorRegistry {

    /**
     * Singleton instance.
     */
    private static ProcessorRegistry instance = null;

    /**
     * Cached on the first call to getKnownFacets and returned as the same array afterwards.
     */
    private QualifiedFacetId[] knownFacets = null;

    /**
     * Null until the first call to either getter; it is never replaced after that.
     */
    private Collection<IItemProcessor> itemProcessors = null;

    /**
     * Factory method
     * 
     * @return the registry instance.
     */
    public static synchronized ProcessorRegistry getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two registries.
        if (instance == null) {
            instance = new ProcessorRegistry();
        }
        return instance;
    }

    /**
     * Constructor - private.
     */
    private ProcessorRegistry() {
    }

    /**
     * @return all item facets supported by vcard processors.
     */
    public synchronized QualifiedFacetId[] getKnownFacets() {
        if (knownFacets == null) {
            Collection<QualifiedFacetId> keysCollection = new ArrayList<QualifiedFacetId>();
            // getKnownFacets may be called before getItemProcessors, so it must build the
            // processors itself.
            if (itemProcessors == null) {
                itemProcessors = this.initProcessors();
            }
            for (IItemProcessor itemProcessor : itemProcessors) {
                keysCollection.add(new QualifiedFacetId(itemProcessor.getItemType(), itemProcessor.getItemQualifier()));
            }
            // Duplicate pairs are not merged; each processor contributes exactly one id.
            knownFacets = keysCollection.toArray(new QualifiedFacetId[keysCollection.size()]);
        }

        return knownFacets;
    }

    /**
     * @return all item processors.
     */
    public synchronized Collection<IItemProcessor> getItemProcessors() {
        if (itemProcessors == null) {
            itemProcessors = this.initProcessors();
        }
        // The view stops callers from adding or removing processors, but it does not stop them
        // from using a processor's own state.
        return Collections.unmodifiableCollection(itemProcessors);
    }

    /**
     * Initializes the item processors.
     * 
     * @return a collection of item processors.
     */
    private Collection<IItemProcessor> initProcessors() {

        Collection<IItemProcessor> itemProcessorsCollection = new ArrayList<IItemProcessor>();

        itemProcessorsCollection.add(new AddressItemProcessor("Business", "WORK"));
        itemProcessorsCollection.add(new AddressItemProcessor("Home", "HOME"));
        itemProcessorsCollection.add(new AddressItemProcessor("Other", "POSTAL", new String[] { "WORK", "HOME" }));

        itemProcessorsCollection.add(new BDayItemProcessor());

        itemProcessorsCollection.add(new EmailItemProcessor("Business", "WORK"));
        itemProcessorsCollection.add(new EmailItemProcessor("Personal", "HOME"));
        // This is the catch-all e-mail processor. It has no qualifier, a list of qualifiers, no
        // default and no second type parameter, and it skips entries typed WORK or HOME because
        // the Business and Personal processors above import those.
        itemProcessorsCollection.add(new EmailItemProcessor(null, new String[] { "Business", "Personal" }, null, null,
                new String[] { "WORK", "HOME" }));

        itemProcessorsCollection.add(new NameItemProcessor());

        itemProcessorsCollection.add(new NickNameItemProcessor());

        itemProcessorsCollection.add(new NoteItemProcessor());

        itemProcessorsCollection.add(new OrgItemProcessor());

        itemProcessorsCollection.add(new TimeZoneItemProcessor());

        itemProcessorsCollection.add(new TitleItemProcessor());

        itemProcessorsCollection.add(new URLItemProcessor());

        itemProcessorsCollection.add(new TelItemProcessor("Business", "WORK"));
        itemProcessorsCollection.add(new TelItemProcessor("Home", "HOME"));

        itemProcessorsCollection.add(new TelItemProcessor("Primary", "MAIN"));
        // Mobile numbers use CELL as the only parameter and, through the three-argument
        // constructor, skip entries also typed FAX or PAGER.
        itemProcessorsCollection.add(new TelItemProcessor("mobiletelephonenumber", null, "CELL"));
        // Fax numbers require FAX plus HOME or WORK on import and write both on export. No
        // exclusion list applies to them.
        itemProcessorsCollection.add(new TelItemProcessor("faxnumber", "Home", "FAX", "HOME"));
        itemProcessorsCollection.add(new TelItemProcessor("faxnumber", "Business", "FAX", "WORK"));
        // Pager numbers need only the PAGER parameter, with no second parameter and no exclusions.
        itemProcessorsCollection.add(new TelItemProcessor("pagernumber", null, "PAGER", null));
        return itemProcessorsCollection;
    }
}
