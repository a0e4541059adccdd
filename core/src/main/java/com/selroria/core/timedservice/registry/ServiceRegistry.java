package com.selroria.core.timedservice.registry;

import com.selroria.common.dht.PeerNetwork;
import com.selroria.core.exchange.IContactExchangeService;
import com.selroria.core.exchange.impl.ContactExchangeService;
import com.selroria.core.messagebox.service.impl.MessageBoxService;
import com.selroria.core.refresh.service.AudienceRefreshService;
import com.selroria.core.timedservice.api.TimedService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The program's services by id: the core's, and the timed services the plug-ins register on the
 * extension point {@link #EXTENSION_POINT}. Once started, a timer runs the timed services.
 */
public class ServiceRegistry {

	public static final String EXTENSION_POINT = "com.selroria.core.timedServices";

	/** The time between two runs of the timed services, in seconds. */
	private static final int PERIOD = 5;

	private static final Logger logger = Logger.getLogger(ServiceRegistry.class);

	private static ServiceRegistry instance;

	private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
	private final List<IServiceListener> listeners = new CopyOnWriteArrayList<IServiceListener>();
	private ScheduledExecutorService timer;

	/**
	 * Synchronized lazy build, so only one instance exists. The core services are registered
	 * before the extension ones.
	 */
	public static synchronized ServiceRegistry getInstance() {
		if (instance == null) {
			instance = new ServiceRegistry();
			instance.register(IContactExchangeService.SERVICE_ID, new ContactExchangeService());
			instance.register(AudienceRefreshService.SERVICE_ID, new AudienceRefreshService());
			instance.register(MessageBoxService.SERVICE_ID, MessageBoxService.getInstance());
			// Without an extension registry, only the three core services are registered.
			if (Platform.getExtensionRegistry() != null) {
				for (IConfigurationElement element : Platform.getExtensionRegistry()
						.getConfigurationElementsFor(EXTENSION_POINT)) {
					try {
						// The class attribute must name a TimedService. The service's own id is
						// the key, so a later service with the same id replaces an earlier one.
						TimedService service = (TimedService) element.createExecutableExtension("class");
						instance.register(service.getServiceId(), service);
					} catch (CoreException e) {
						logger.error("Cannot make the service " + element.getAttribute("class"), e);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Tells the listener when the services are available: at once, and again whenever one is
	 * registered.
	 */
	public static void addServiceListener(IServiceListener listener) {
		// getInstance makes sure the registry exists before the listener is told, at once, that
		// services are available.
		ServiceRegistry registry = getInstance();
		registry.listeners.add(listener);
		listener.serviceAvailable(registry);
	}

	/**
	 * @return the service registered under the id, or null
	 */
	public Object getService(String serviceId) {
		return services.get(serviceId);
	}

	/**
	 * Registers the service under the id, as the extension point does.
	 */
	public void register(String serviceId, Object service) {
		// Status and onInit come before the put, so a timed run never reaches an uninitialised
		// service and onInit sees the current peer-network status.
		if (service instanceof TimedService) {
			((TimedService) service).setDhtStatus(PeerNetwork.getStatus());
			((TimedService) service).onInit();
		}
		// A service already registered under the id is replaced.
		services.put(serviceId, service);
		// During getInstance no listener has been added yet, so only later registrations reach
		// listeners.
		for (IServiceListener listener : listeners) {
			listener.serviceAvailable(this);
		}
	}

	/**
	 * Starts the timer that runs the timed services, each after telling it whether the peer network
	 * can be reached.
	 */
	public synchronized void start() {
		// A second start does nothing; there is only ever one timer.
		if (timer != null) {
			return;
		}
		timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "selroria-timed-services");
				// A daemon thread, so the timer does not keep the JVM alive.
				thread.setDaemon(true);
				return thread;
			}
		});
		// Fixed delay on one thread: each run starts 5 seconds after the previous one ends, so
		// runs never overlap. The first run comes 5 seconds after start.
		timer.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				// The map's iteration is weakly consistent: a service registered during a run may
				// or may not be run in it.
				for (Object service : services.values()) {
					if (service instanceof TimedService) {
						// Catching the exception keeps one failing service from stopping the rest.
						// It also keeps the schedule alive, since an exception escaping a
						// scheduled task cancels its later runs.
						try {
							((TimedService) service).setDhtStatus(PeerNetwork.getStatus());
							((TimedService) service).run();
						} catch (RuntimeException e) {
							logger.error("Service " + ((TimedService) service).getServiceId() + " failed", e);
						}
					}
				}
			}
		}, PERIOD, PERIOD, TimeUnit.SECONDS);
	}
}
