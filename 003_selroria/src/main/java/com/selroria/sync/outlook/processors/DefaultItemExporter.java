/*
 * Writes one contact value into the first free slot of an ordered list of processors, where each
 * processor addresses a different property of the same contact. A slot counts as free when its
 * processor reads back null or a null-valued item. The loop stops at the first successful write,
 * and if every slot is taken or fails, OutOfOutlookSpaceException is thrown.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.ItemExporter;
import com.selroria.sync.outlook.ItemProcessor;
import com.selroria.sync.outlook.OutOfOutlookSpaceException;
import com.selroria.sync.outlook.model.ContactProperties;

import org.apache.log4j.Logger;

public class DefaultItemExporter implements ItemExporter {

	private static final Logger logger = Logger.getLogger(DefaultItemExporter.class);

	/**
	 * Array order sets priority, so index 0 is tried first; the constructor keeps the given array
	 * as it is, without copying it.
	 */
	private final AbstractItemProcessor[] myProcessors;

	public DefaultItemExporter(final AbstractItemProcessor[] processorList) {
		myProcessors = processorList;
	}

	public void setItemValue(final ContactProperties outlookItem, final IContactItemValue rawContactItem)
			throws IllegalArgumentException, OutOfOutlookSpaceException {
		for (final ItemProcessor currentProcessor : myProcessors) {
			final IContactItemValue oldValue = currentProcessor.getItemValue(outlookItem);
			if (oldValue == null || oldValue.isNull()) {
				// A processor that throws is treated like an occupied slot and the next one is
				// tried. The shown processors return quietly on a null value, so for null input
				// the first free slot ends the loop without writing anything.
				try {
					currentProcessor.setItemValue(outlookItem, rawContactItem);
					return;
				} catch (Exception e) {
					// Could not set value. Try again with next processor.
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Old value exists: '").append(currentProcessor.getItemValue(outlookItem))
							.append("'. Try next slot for '").append(rawContactItem).append("'. ").toString());
				}
			}
		}
		// No outlook slot accepted the value
		throw new OutOfOutlookSpaceException();
	}

}
