package com.selroria.core.contact.harvest.impl;

import com.selroria.common.dht.IPeerNetwork;
import com.selroria.common.dht.PeerNetwork;
import com.selroria.common.dht.records.DhtRecord;
import com.selroria.xstream.XStreamConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the records of the peer network's table.
 */
public class DhtHarvester {

	private static final DhtHarvester instance = new DhtHarvester();

	public static DhtHarvester getInstance() {
		return instance;
	}

	/**
	 * @return the records ({@link DhtRecord}) stored under the key
	 * @throws IllegalStateException when the program is not joined to a peer network
	 */
	public Collection lookup(String key) {
		IPeerNetwork network = PeerNetwork.get();
		// Checked up front so callers get this clear error, not a NullPointerException from the
		// call below.
		if (network == null) {
			throw new IllegalStateException("Not joined to a peer network");
		}
		List<DhtRecord> records = new ArrayList<DhtRecord>();
		for (String xml : network.get(key)) {
			// Each stored XML string is read back as a DhtRecord; any other type fails with
			// ClassCastException.
			records.add((DhtRecord) XStreamConnector.getInstance().fromXml(xml));
		}
		return records;
	}
}
