package com.selroria.core.timedservice.api;

import com.selroria.common.dht.DHTStatus;

/**
 * A service of the registry that the registry's timer runs again and again.
 */
public abstract class TimedService implements Runnable {

	/**
	 * Key under which the registry stores the service. Services from the extension point must set
	 * it before they are registered.
	 */
	private String serviceId;

	/** Whether the peer network could be reached, as the registry saw before the last run. */
	protected volatile DHTStatus dhtStatus = DHTStatus.OFFLINE;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * The registry sets this at registration and before every timed run.
	 */
	public void setDhtStatus(DHTStatus status) {
		dhtStatus = status;
	}

	/**
	 * Called once, when the service is registered.
	 */
	public abstract void onInit();

	/**
	 * Does the service's work; called by the timer.
	 */
	public abstract void run();
}
