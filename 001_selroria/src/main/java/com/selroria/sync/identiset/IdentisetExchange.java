package com.selroria.sync.identiset;

import com.selroria.common.dht.DHTStatus;
import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.manager.StorageManager;
import com.selroria.common.util.ThreadUtil;
import com.selroria.core.exchange.ExchangeEntry;
import com.selroria.core.exchange.ExchangeStorage;
import com.selroria.core.exchange.IIdentisetExchange;
import com.selroria.core.model.Contact;
import com.selroria.core.timedservice.api.ServiceRegistry;
import com.selroria.core.timedservice.api.TimedService;
import com.selroria.core.update.RecordUpdate;
import com.selroria.sync.identiset.publish.IdentisetPublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * This class provides a storage to allow for quick (local) publishing and updating of DHT record entries.
 */
public class IdentisetExchange extends TimedService implements IIdentisetExchange, IIdentisetSyncService {
    /**
     * Offers either publish at once or are queued in exchangeStorage, and run then drains the
     * queue on a pool thread.
     */
    private static final Logger logger = Logger.getLogger(IdentisetExchange.class);

    private ExchangeStorage exchangeStorage;
    /**
     * Only one run executes at a time; offer also reads this flag to decide whether to schedule a
     * run.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set through setOnline; either this flag or an ONLINE dhtStatus counts as online in run and
     * offer.
     */
    private volatile boolean online = false;

    // Contact id to the time the contact was last published
    private final Map lastPublished = new ConcurrentHashMap();

    /**
     * At most five entries are taken from storage per batch.
     */
    private static final int MAX_BATCH_SIZE = 5;

    /**
     * Written by ServiceBinder on registry notifications; null until the first notification.
     */
    public static IIdentisetExchange instance;

    /**
     * Guarded by the class lock in getInstance and set only after the listener was added.
     */
    private static boolean listening;

    public IdentisetExchange() {
        setServiceId(SERVICE_ID);
        try {
            // If the lookup fails, exchangeStorage stays null and every later run returns at once.
            exchangeStorage = (ExchangeStorage) StorageManager.getStorage("IdentisetExchangeStorage");
        } catch (StorageException e) {
            logger.error("Error", e);
        }
    }

    public void run() {
        if (logger.isDebugEnabled()) logger.debug("Attempting to run.");

        if (exchangeStorage == null) {
            logger.error("No storage, returning.");
            return;
        }

        // Quit if already running;
        if (!running.compareAndSet(false, true)) {
            if (logger.isDebugEnabled()) logger.debug("Already running, returning.");
            return;
        }

        logger.info("Starting run.");
        // From here on running is true; the finally block resets it on every exit, including the
        // offline return inside the loop.
        try {

            // Get entry count. By not synchronizing the methods, we may be looking at
            // different values. Risk should be limited, as we only read this to decide
            // whether or not to delegate to another thread for execution. If this happens,
            // this instance will simply quit.
            int entriesLeft = exchangeStorage.getEntryCount();

            // Becomes true once a non-empty batch is fetched, which ends the loop after that
            // batch; remaining entries wait for a later run.
            boolean refresh = false;

            // Keep on publishing until the store is empty or one batch has been handled
            while (entriesLeft > 0 && !refresh) {
                logger.info("Identiset exchange queue has " + entriesLeft + " entries.");

                // Going offline leaves the remaining entries in storage.
                if (!online && dhtStatus != DHTStatus.ONLINE) {
                    logger.warn("Not online, returning.");
                    return;
                }

                // Collate records
                Collection<ExchangeEntry> entries = exchangeStorage.nextEntries(MAX_BATCH_SIZE);
                // nextEntries can return nothing while the count is still positive; the loop then
                // sleeps one second and checks again, as often as that recurs.
                if (!entries.isEmpty()) {
                    refresh = true;
                } else {
                    try {
                        if (logger.isDebugEnabled()) logger.debug("Waiting for collation timer");
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        logger.error(e);
                    }
                }

                for (ExchangeEntry entry : entries) {
                    if (entry == null) continue;

                    // Publish and only delete if successful
                    // Dont publish if already done for this person recently, but do delete

                    if (entry.getContact() != null) {
                        // lastPublished holds System.currentTimeMillis values written by offer's
                        // synchronous path; an entry stamped no later than that is deleted without
                        // being published.
                        Long lastTime = (Long) lastPublished.get(entry.getContact().getId());
                        if ((lastTime == null) || (lastTime < entry.getTimestamp())) {
                            try {
                                publishUpdate("IdentisetExchangeService", entry.getContact(), entry.getUpdates());
                            } catch (StorageException e) {
                                logger.error("Error publishing to " + entry.getContact().getPersonalIdentifier(), e);
                                // Skipping the delete keeps the entry queued for a later run.
                                continue;
                            }
                        }
                    }
                    // No "else" here, we want to delete at last once
                    try {
                        // A failed delete is only logged, so the entry can be fetched and
                        // published again.
                        exchangeStorage.delete(entry);
                    } catch (StorageException e) {
                        logger.error("Error deleting entry for " + entry.getContact(), e);
                    }
                }

                // The whole map is cleared after each processed batch, so later queued entries for
                // these contacts are published again.
                if (refresh) {
                    // Cleanup the publish "memory". We reduce memory load and tend towards more refreshes.
                    lastPublished.clear();
                }
                // Recount after the deletions; a count of zero ends the loop.
                entriesLeft = exchangeStorage.getEntryCount();
            }

            logger.info(entriesLeft + " entries left in queue.");
        } catch (Exception e) {
            logger.error("Error running: ", e);
        } finally {
            running.set(false);
        }
        logger.info("Completing run.");
    }

    public void onInit() {
    }


    /**
     * Checks if the mode is manual
     * @param mode
     * @return
     */
    public boolean isManualMode(String mode) {
        // Only the exact, case-sensitive string "Manual" counts; null gives false.
        if ((mode != null) && "Manual".equals(mode)) return true;
        return false;
    }

    /**
     * This method offers <b>entry</b> to the pool of entries to publish.
     *
     * @param origin  Identifier of the sending class
     * @param contact The contact entry that was updated.
     */
    public void offerEntry(String processingMode, String origin, Contact contact) {
        // With no RecordUpdate an empty update list is passed on.
        List updates = new ArrayList();
        Collection contacts = Collections.singletonList(contact);
        offerEntries(processingMode, origin, contacts, updates);
    }

    /**
     * This method offers a list if <b>entries</b> to the pool of entries to publish
     *
     * @param origin  Identifier of the sending class
     * @param contacts A collection of contacts entries that were updated.
     */
    public void offerEntries(String processingMode, String origin, Collection contacts) {
        List updates = new ArrayList();
        offerEntries(processingMode, origin, contacts, updates);
    }


    /**
     * This method offers <b>entry</b> to the pool of entries to publish.
     *
     * @param origin  Identifier of the sending class
     * @param contact The contact entry that was updated.
     * @param update the record update that trigged the sending of this list
     */
    public void offerEntry(String processingMode, String origin, Contact contact, RecordUpdate update) {
        Collection contacts = Collections.singletonList(contact);
        Collection updates = Collections.singletonList(update);
        offerEntries(processingMode, origin, contacts, updates);
    }

    /**
     * This method offers a list if <b>entries</b> to the pool of entries to publish
     *
     * @param origin  Identifier of the sending class
     * @param contacts A collection of contacts entries that were updated.
     * @param update the record update that trigged the sending of this list
     */
    public void offerEntries(String processingMode, String origin, Collection contacts, RecordUpdate update) {
        Collection updates = Collections.singletonList(update);
        offerEntries(processingMode, origin, contacts, updates);
    }

    /**
     * This method offers a list if <b>entries</b> to the pool of entries to publish
     *
     * @param origin  Identifier of the sending class
     * @param contacts A list of contacts entries that were updated.
     * @param updates The updated records that triggered the update
     */
    public void offerEntries(String processingMode, String origin, Collection contacts, Collection updates) {
        // All offerEntry and offerEntries overloads end here with queuing; offer returns without
        // doing anything unless processingMode equals "Manual".
        boolean synchronous = false;
        offer(processingMode, origin, contacts, updates, synchronous);
    }

    /**
     * This method offers a list if <b>entries</b> to the pool of entries to publish
     *
     * @param origin  Identifier of the sending class
     * @param contacts A list of contacts entries that were updated.
     * @param updates The updated records that triggered the update
     * @param synchronous Perform the publishing as this (calling) thread.
     */
    public void offer(String processingMode, String origin, Collection contacts, Collection updates, boolean synchronous) {

        // Only process in manual mode
        if ((processingMode == null) || !"Manual".equals(processingMode)) return;

        if (logger.isDebugEnabled()) logger.debug("offer from " + origin);

        // Stays true unless synchronous was requested and the DHT is ONLINE; the synchronous path
        // checks only dhtStatus, not the online flag.
        boolean asynch = true;

        if (synchronous) {
            if (logger.isDebugEnabled()) logger.debug("Called synchonously.");
            // We are online, publish immediately.
            if (dhtStatus == DHTStatus.ONLINE) {
                asynch = false;
                for (Contact contact : (Collection<Contact>) contacts) {
                    if (contact == null) continue;
                    try {
                        // Stamped before publishing so that run skips any queued entry for this
                        // contact that is no older; removed again on failure so the queued entry
                        // still publishes.
                        lastPublished.put(contact.getId(), System.currentTimeMillis());
                        publishUpdate(origin, contact, updates);
                    } catch (StorageException e) {
                        logger.error("Error", e);

                        // An error due to a storage (putDHT) means that the data was not
                        // published, so we have to clear the lastPublish. That way, this one
                        // entry gets published.
                        lastPublished.remove(contact.getId());
                    }
                }
            } else {
                if (logger.isDebugEnabled()) logger.debug("Not online, have to do it asynchonously.");
            }
        }

        if (asynch) {
            for (Contact contact : (Collection<Contact>) contacts) {
                try {
                    // Null contacts are skipped before add, so contact is non-null in the catch
                    // below.
                    if (contact == null) continue;
                    exchangeStorage.add(contact, updates);
                } catch (StorageException e) {
                    logger.error("Error queueing the update to " + contact.getPersonalIdentifier(), e);
                }

            }
            // A run in progress is not joined; because it stops after one batch, entries added now
            // may wait until a later offer schedules a run.
            if (running.get()) {
                if (logger.isDebugEnabled()) logger.debug("Already running, returning.");
                return;
            }

            // Offline, the entries stay queued and nothing here schedules a run.
            if (!online && dhtStatus != DHTStatus.ONLINE) {
                if (logger.isDebugEnabled()) logger.debug("Not online, no scheduling for the exchange");
                return;
            }

            if (logger.isDebugEnabled()) logger.debug("Schedule to run.");
            ThreadUtil.submitToThreadPool(new ExchangeTask(this));
        }
    }

    /**
     * Setting this true lets run and the queued path of offer proceed even when dhtStatus is not
     * ONLINE.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * This method performs the actual publishing into the DHT.
     *
     * @param origin  Service identifier of the source
     * @param contact The contact to publish
     */
    private static void publishUpdate(String origin, Contact contact,
                                      Collection updates) throws StorageException {

        if (logger.isDebugEnabled())
            logger.debug("Publishing update to " + contact.getPersonalIdentifier());

        // Publishes one contact at a time together with the whole update collection.
        IdentisetPublisher.publishUpdates(origin, Collections.singletonList(contact), updates, false);
    }


    /**
     * Synchronized so only one ServiceBinder is added; if adding throws, listening stays false and
     * the next call tries again. The result is null until the binder has been notified.
     */
    public static synchronized IIdentisetExchange getInstance() {
        // One binder sets the instance whenever a service is registered
        if(!listening) {
            try {
                ServiceRegistry.addRegistryListener(new ServiceBinder());
                listening = true;
            } catch(RuntimeException e) {
                // ignored, the instance stays unset
            }
        }
        return instance;

    }
}
