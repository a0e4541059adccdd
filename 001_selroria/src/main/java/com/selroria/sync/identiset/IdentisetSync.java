package com.selroria.sync.identiset;

import com.selroria.common.FromInformation;
import com.selroria.common.IdentityAddress;
import com.selroria.common.crypto.CryptoProvider;
import com.selroria.common.crypto.InvalidCertificateException;
import com.selroria.common.dht.records.DhtRecord;
import com.selroria.common.dht.records.RecordValidator;
import com.selroria.common.dht.records.SignedRecord;
import com.selroria.common.nodeid.UnifiedID;
import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.manager.StorageManager;
import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.contact.IdentityLink;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.harvest.impl.DhtHarvester;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.personacard.IPersonaCard;
import com.selroria.core.contact.personacard.PersonaCardStore;
import com.selroria.core.identiset.impl.IdentitySet;
import com.selroria.core.identiset.impl.IdentitySetMatcher;
import com.selroria.core.messagebox.service.impl.MessageBoxService;
import com.selroria.core.model.Contact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.Util;
import com.selroria.internal.sync.ContactMerger;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.ValueResolver;
import com.selroria.sync.identiset.sources.IdentisetSource;
import com.selroria.sync.identiset.sources.PublicPersonaSource;
import com.selroria.sync.identiset.model.SyncIdentityItem;
import com.selroria.sync.identiset.model.SyncIdentitySet;
import com.selroria.sync.identiset.update.IdentisetMessage;
import com.selroria.xstream.XStreamConnector;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides the methods to sync the contact store with the update received from another node in the network
 */
public class IdentisetSync {
    private static final Logger logger = Logger.getLogger(IdentisetSync.class);

    // The resolver to resolve ambiguous items received from the update
    private ValueResolver valueResolver = new PreferredValueResolver(this);

    private ContactStore contactStore;

    //--- The singleton instance -----------------------------------------------

    private static IdentisetSync instance;

    public static IdentisetSync getInstance() {
        if (instance == null) {
            instance = new IdentisetSync();
        }
        return instance;
    }

    private IdentisetSync() {
        try {
            contactStore = ContactServices.getContactStore();
            // A StorageException is only printed; contactStore then stays null.
            StorageManager.getStorage("MessageBoxStorage");
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

    //---- Contact association management methods ------------------------------

    /**
     * This method returns the contact which is linked to the sender
     *
     * @param from
     * @return null if no contact is linked to the sender
     */

    public Contact findContactByIdentity(FromInformation from) {
        // Only the sender's first address is used; with no addresses the array access below
        // throws.
        Contact result = null;
        //TODO improve the implementation of the identity extraction. It should have been a single call
        String id = ((IdentityAddress) from.getAddresses().toArray()[0]).getIdentity();

        // Parsing and printing give the same normalized form that linkIdentity stores, so stored
        // links compare equal.
        UnifiedID u = UnifiedID.parse(id);
        String identifier = u.toString();
        Collection<Contact> contacts = contactStore.getContacts();
        for (Contact contact : contacts) {
            String linkXml = contact.getIdentityLink();
            // Contacts without a stored link are skipped; the first contact whose link holds the
            // identity is returned.
            if(StringUtil.isNull(linkXml)) continue;
            IdentityLink link = (IdentityLink) XStreamConnector.getInstance().fromXml(linkXml);

            if(link.hasIdentity(identifier)) {
                result = contact;
                break;
            }
        }

        return result;
    }

    public Contact findContactBySet(IdentitySet set) {
        Contact result = null;
        List<Contact> contacts = IdentitySetMatcher.findMatches(ContactServices.getContactStore().getContacts(), set,
                false);
        // With several matches the first one is returned; with none, null.
        if (contacts != null && !contacts.isEmpty()) {
            result = contacts.get(0);
        }
        return result;
    }

    //---- Contact management methods ------------------------------------------

    public boolean mergeSet(SyncIdentitySet set, Contact target) {
        // Returns false on a merge failure, so applyMessage stops before touching persona cards
        // and leaves the message unprocessed.
        try {
            ContactMerger merger = new ContactMerger(new IdentisetSource(), set);
            merger.merge(target, valueResolver, null);
        } catch (MergeException e) {
            logger.error("Error merging identiset update: " + e.getCause());
            return false;
        }
        return true;
    }

    /**
     * Unlike the other overload, a merge failure here is only logged and not reported to the
     * caller.
     */
    public void mergeSet(IdentitySet set, Contact target) {
        SyncIdentitySet sset = SyncIdentitySet.fromIdentitySet(set);
        try {
            ContactMerger merger = new ContactMerger(new PublicPersonaSource(), sset);
            merger.merge(target, valueResolver, null);
        } catch (MergeException e) {
            logger.error("Error merging identiset update: " + e.getCause());
        }

    }


    /**
     * Method for linking the sender identities to the contact
     *
     * @param from
     * @param contact
     */

    public void linkIdentity(FromInformation from, Contact contact) {
        IdentityLink link = null;
        // A fresh link replaces the contact's stored one, so identities linked earlier but not
        // sent now are dropped.
        link = new IdentityLink();

        Collection contactIdentities = from.getAddresses();
        Iterator it = contactIdentities.iterator();
        while (it.hasNext()) {
            //TODO handling of multiple contact identities should be done properly.
            IdentityAddress address = (IdentityAddress) it.next();

            link.addIdentity(UnifiedID.parse(address.getIdentity()).toString());
        }

        String xml = link.toXml();
        contact.setIdentityLink(xml);
    }

    /**
     * Removes each external item whose signature fails against a valid signed DHT record for the
     * same type and value; items that cannot be checked, have no records, or raise errors are
     * kept.
     */
    public void dropUnverifiedItems(SyncIdentitySet set) {
        DhtHarvester dht = null;
        boolean verificationFailed;

        dht = DhtHarvester.getInstance();

        Object[] items = set.getExternalItems();
        for (int i = 0; i < items.length; i++) {
            // Initialise this to false, lets check the item if valid...
            verificationFailed = false;

            //TODO We should first check whether or not the digest of the signature exists in the DHT, if not
            //TODO do not process this item at all! This would reduce the load on the system and also remove the
            //TODO chance for converging on the wrong item.
            SyncIdentityItem item = (SyncIdentityItem)items[i];
            // Built by string concatenation, so the key uses the item type and the string form of
            // the item value.
            String dhtKey = "identity://"+item.getItemType()+"/"+item.getItemValue();
            byte[] signature = item.getSignature();
            try {
                // Items of field types that cannot be verified are kept unchecked.
                if (!Util.canVerify(ContactFieldRegistry.getInstance().getFieldType(item.getItemType())) ){
                    continue;
                }

                Collection retrievedRecords;


                // First check if the dht is available at all.
                if (dht == null) {
                    // A missing harvester goes to the outer catch, which keeps the item.
                    throw new Exception();
                }
                retrievedRecords = dht.lookup(dhtKey);
                if (retrievedRecords.isEmpty()) {
                    // Since we cannot verify it, consider it true!
                    continue;
                }

                // We might get multiple record types here. The item is removed as soon as
                // one signed record fails the verification.
                Iterator it = retrievedRecords.iterator();
                while (it.hasNext()) {
                    DhtRecord rec = (DhtRecord) it.next();
                    // Only signed records that pass RecordValidator are checked, and only against
                    // their first certificate; other records are ignored.
                    if (rec instanceof SignedRecord) {
                        if (RecordValidator.isValid((SignedRecord) rec)) {
                            if (signature != null) {
                                try {
                                    // Only log the error and continue processing.
                                    if(!CryptoProvider.getInstance().verify((byte[])((SignedRecord)rec).getCertificates()
                                            .iterator().next(), set.getSignedData(item),
                                            item.getSignature(), true)){
                                        verificationFailed = true;
                                        break;
                                    }
                                } catch (IllegalArgumentException e2) {
                                    // Crypto errors are only logged; the next record is still
                                    // checked and the item is kept unless a later record fails.
                                    logger.error(e2.getMessage());

                                } catch (InvalidCertificateException e2) {
                                    logger.error(e2.getMessage());
                                }

                            } else {
                                // An item without signature cannot match the signed record
                                verificationFailed = true;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // Items that cannot be checked are kept
            }

            if (verificationFailed) {
                // Items are removed by their qualified string.
                set.removeItem(item.toQualifiedString());
            }
        }
    }


    //---- Processing methods --------------------------------------------------

    /**
     * This method processes the received IdentisetMessage
     *
     * @param msg    The received message
     * @param target The target contact of the message
     */
    public void applyMessage(IdentisetMessage msg, Contact target) {

        FromInformation fromInfo = (FromInformation) XStreamConnector.getInstance().fromXml(msg.getFromXml());

        // The link is written before merging, so the contact's identity link is replaced even if
        // the merge then fails.
        IdentisetSync.getInstance().linkIdentity(fromInfo, target);


        SyncIdentitySet set = msg.getSyncPayload();

        if (!IdentisetSync.getInstance().mergeSet(set, target)) {
            return; // the message stays received
        }


        try {
            PersonaCardStore personaCardStore =
                    ContactServices.getPersonaCardStore();

           // All existing persona cards of the target are removed first, so the cards in the set
           // fully replace them.
           Collection existingPersonas = personaCardStore.getCards(target.getId());
           if(existingPersonas != null && !existingPersonas.isEmpty()) {
               Iterator itr = existingPersonas.iterator();

               while(itr.hasNext()) {
                   IPersonaCard existingPersona = (IPersonaCard)itr.next();
                   personaCardStore.removeCard(existingPersona);
               }
           }


            Collection personaCards = set.getPersonaCards();
            Iterator itr = personaCards.iterator();
            while (itr.hasNext()) {
                IPersonaCard personaCard = (IPersonaCard)itr.next();
                // Cards are recreated with the sender's label, description and image; their items
                // are remapped from set indices to the target's detail-item ids.
                IPersonaCard cloned = personaCardStore.createCard(target.getId(),
                        personaCard.getLabel(), personaCard.getDescription(), personaCard.getImageData());

                Iterator items = personaCard.getItemIndices().iterator();
                while (items.hasNext()) {
                    Integer itemIndex = (Integer) items.next();
                    String name = set.getSyncItem(itemIndex).toQualifiedString();

                    String itemId = set.getSyncItem(itemIndex).getItemValue().getIdentity();

                    Iterator cIterator = target.getDetailItems().iterator();

                    while (cIterator.hasNext()) {
                        IContactDetailItem cdi = (IContactDetailItem) cIterator.next();

                        // Unqualified detail items match on the identity of their value, qualified
                        // ones on the full qualified string; one index may add several detail
                        // items.
                        if(StringUtil.isNull(cdi.getQualifier())) {
                            if(itemId.equals(cdi.getData().getIdentity())) {
                                cloned.addItem(new Integer(cdi.getId()));
                            }
                        } else {
                            if (name.equals(cdi.toQualifiedString())) {
                                cloned.addItem(new Integer(cdi.getId()));
                            }

                        }
                    }
                }
            }
            //Save the updated store
            personaCardStore.flush();
        } catch (StorageException e) {
            // A storage error skips the flush; unlinking and marking the message processed still
            // follow.
            e.printStackTrace();
        }

        //If the contact does not posses anything
        if (target.getDetailItems().isEmpty()) {
            // A contact left without any detail items after the merge is unlinked.
            try {
                ContactServices.unlinkContact(target);
                ContactServices.getContactDataStore().flush();
            } catch (StorageException e1) {
                logger.error("Error, unable to unlink contact (MUST CHANGE THIS): " + e1.getCause());

            }
        }
        // Reached even if the persona-card or unlink steps failed; only a failed merge leaves the
        // message unmarked.
        MessageBoxService.getInstance().markProcessed(msg);
    }
}
