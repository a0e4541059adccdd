package com.selroria.internal.sync.outlook;

import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.outlook.ItemExporter;
import com.selroria.sync.outlook.ItemProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Registry of the contact item processors and exporters contributed to this plugin's extension point.
 *
 * Each contact item is identified by its contact field ID and optional qualifier. The extensions are read once, on
 * first use.
 */
public class ContactItemProcessorRegistry {
    private static final Logger logger = Logger.getLogger(ContactItemProcessorRegistry.class);

    private static final String EXT_PT_NAME = "contactItemProcessors"; //$NON-NLS-1$
    private static final String CONTACT_ITEM_TAG = "contactItem"; //$NON-NLS-1$
    private static final String CONTACTFIELD_ID_ATTR = "contactFieldId"; //$NON-NLS-1$
    private static final String CONTACTFIELD_QUALIFIER_ATTR = "qualifier"; //$NON-NLS-1$
    private static final String ITEM_PROCESSOR_TAG = "itemProcessor"; //$NON-NLS-1$
    private static final String GENERIC_EXPORTER_TAG = "genericExporter"; //$NON-NLS-1$
    private static final String CLASS_ATTR = "class"; //$NON-NLS-1$

    /**
     * Keyed by lower-cased facet ID plus qualifier. Filled only by loadContactFieldProcessors,
     * which returns early once myProcessors is non-null.
     */
    private Map<QualifiedFacetId, ItemExporter> myId2Exporter;
    /**
     * Every processor created, in extension order, including those for facets that use a generic
     * exporter.
     */
    private Collection<ItemProcessor> myProcessors;

    private static ContactItemProcessorRegistry myInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ContactItemProcessorRegistry getInstance() {
        if (myInstance == null) {
            myInstance = new ContactItemProcessorRegistry();
        }
        return myInstance;
    }

    private ContactItemProcessorRegistry() {
    }

    public Collection<ItemProcessor> getItemProcessors() {
        loadContactFieldProcessors();
        return myProcessors;
    }

    public QualifiedFacetId[] getKnownFacets() {
        loadContactFieldProcessors();
        // A fresh array on each call, so callers may change it without touching the map.
        return myId2Exporter.keySet().toArray(new QualifiedFacetId[0]);
    }

    public boolean isKnown(QualifiedFacetId id) {
        loadContactFieldProcessors();
        return myId2Exporter.containsKey(new QualifiedFacetId(id.getType().toLowerCase(), id.getQualifier()));
    }

    /**
     * The facet ID is lower-cased here, as the keys were when loaded, so it matches in any case.
     */
    public ItemExporter getContactItemExporter(String facetId, String qualifier) {
        loadContactFieldProcessors();
        return myId2Exporter.get(new QualifiedFacetId(facetId.toLowerCase(), qualifier));
    }

    /**
     * Synchronized, and myProcessors is tested rather than the map, so the extensions are read at
     * most once per instance. Both collections stay non-null afterwards even when nothing was
     * contributed.
     */
    private synchronized void loadContactFieldProcessors() {
        if (myProcessors != null) {
            return;
        }

        myId2Exporter = new HashMap<QualifiedFacetId, ItemExporter>();
        myProcessors = new ArrayList<ItemProcessor>();

        // read each processor element; use a map because there may be
        // many retrieval requests for the same id
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        // Looks the extension point up under this bundle's symbolic name, so JocPlugin must
        // already be started when this runs.
        IExtensionPoint point = registry.getExtensionPoint(JocPlugin.getDefault().getBundle()
                .getSymbolicName(), EXT_PT_NAME);
        IConfigurationElement[] processorElements = point.getConfigurationElements();
        for (int i = 0; i < processorElements.length; i++) {
            if (!CONTACT_ITEM_TAG.equals(processorElements[i].getName())) {
                continue;
            }

            // Get the contact field ID so we can map to the correct item processor/ exporter
            String id = processorElements[i].getAttribute(CONTACTFIELD_ID_ATTR);
            if (id == null) {
                logger
                        .warn(JocPlugin.getDefault().getBundle().getSymbolicName()
                                + ": Ignore a contact field processor with null contact field ID."); //$NON-NLS-1$
                continue;
            }
            // Lower-cased so that IDs differing only in case map to the same key.
            id = id.toLowerCase();

            // Get any qualifier attribute from the contact item tag
            String qualifier = processorElements[i].getAttribute(CONTACTFIELD_QUALIFIER_ATTR);
            QualifiedFacetId fullId = new QualifiedFacetId(id, qualifier);
            // The first contribution for an ID and qualifier wins, and later ones are skipped with
            // a warning.
            if (myId2Exporter.containsKey(fullId)) {
                logger.warn(JocPlugin.getDefault().getBundle().getSymbolicName()
                        + ": Ignore duplicate contact field processors for " + fullId + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                continue;
            }

            // A failure in one contribution, such as a missing or wrongly typed class, is printed
            // and skipped so the other contributions still load. An exporter already put in the
            // map for that entry stays there.
            try {
                // Check if the contact field has a generic exporter
                IConfigurationElement[] genExportElements = processorElements[i].getChildren(GENERIC_EXPORTER_TAG);
                boolean useGenericExporter = genExportElements.length > 0;
                if (useGenericExporter) {
                    // Only the first genericExporter child is used.
                    ItemExporter exporter = (ItemExporter)genExportElements[0].createExecutableExtension(CLASS_ATTR);
                    myId2Exporter.put(fullId, exporter);
                }

                // Add the item builder to the map/ array list. Add processor to the map unless using generic exporter
                IConfigurationElement[] procElements = processorElements[i].getChildren(ITEM_PROCESSOR_TAG);
                // Need exactly one item processor if no generic exporter, else at least one.
                assert useGenericExporter && procElements.length > 0 || !useGenericExporter && procElements.length == 1;
                for (IConfigurationElement pe : procElements) {
                    ItemProcessor processor = (ItemProcessor)pe.createExecutableExtension(CLASS_ATTR);
                    // The processor receives the lower-cased ID, which matches the map key.
                    processor.setItemType(id);
                    if (qualifier != null) {
                        processor.setItemQualifier(qualifier);
                    }
                    if (!useGenericExporter) {
                        // With several processor children and no generic exporter, the last one
                        // put would win. The assertion above requires exactly one in that case.
                        myId2Exporter.put(fullId, processor);
                    }
                    myProcessors.add(processor);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
