/*
 * Tests the import merge rules: how ContactMerger changes a contact under a strategy's merge code
 * and deletion setting, how SyncService.findMatch picks a stored contact, and what isFullMatch
 * reports. Each test registers a type named "test" whose contact source returns the strategy under
 * test. Fetched contacts are built from string triples, and each test checks the contact's items
 * through their text form. A merge is applied twice in a row, so the second fetch shows what
 * happens to values the same source gave the first time.
 */
package com.selroria.internal.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selroria.core.contact.ContactStore;
import com.selroria.core.model.Contact;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.MergeActionCode;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.SimpleImportStrategy;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The merge rules every import rests on: matching a fetched contact to the store's, and what the
 * strategy makes of a changed or vanished item.
 */
public class ContactMergerTest {

	/**
	 * Holds the file of the store that the matching test creates, and deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A source of the given strategy, registered as a plug-in would register its type. */
	private static SyncSource source(final IImportStrategy strategy) {
		// Registering the type lets the SyncSource built below reach this factory's contact
		// source, and through it the strategy under test; both facet lists are null.
		SourceTypeRegistry.register(new SourceType("test", "Test", new IExternalContactSourceFactory() {
			public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
				return null;
			}

			public QualifiedFacetId[] getKnownFacets() {
				return null;
			}

			public IImportableExternalContactSource createContactSource(String type, String name, String config) {
				return new IImportableExternalContactSource() {
					public String getType() {
						return type;
					}

					public String getName() {
						return name;
					}

					public IExternalContactsImporter createImporter() {
						return null;
					}

					public IImportStrategy getImportStrategy() {
						return strategy;
					}
				};
			}
		}, null, null, null));
		return new SyncSource(3, "test", "test", null);
	}

	/** A fetched contact: its personal id, then type, qualifier and value of each item. */
	private static IExternalContact fetched(final String personalId, final String... items) {
		return new IExternalContact() {
			public String getPersonalIdentifier() {
				return personalId;
			}

			public IExternalContactItem[] getItems() {
				// Items come in triples of type, qualifier and value, and integer division drops a
				// trailing partial triple; for example, seven strings give two items.
				IExternalContactItem[] result = new IExternalContactItem[items.length / 3];
				for (int i = 0; i < result.length; i++) {
					final int at = i * 3;
					final IExternalContact contact = this;
					result[i] = new IExternalContactItem() {
						public IExternalContact getContact() {
							return contact;
						}

						public String getItemType() {
							return items[at];
						}

						public String getItemQualifier() {
							return items[at + 1];
						}

						public IContactItemValue getItemValue() {
							// Each call wraps the string in a new value object.
							return new DefaultContactItemValue(items[at + 2]);
						}

						public String getExtEntryId() {
							return null;
						}

						public String getDescription() {
							return null;
						}
					};
				}
				return result;
			}

			public String getExtEntryId() {
				return null;
			}

			public String[] getGroups() {
				return new String[0];
			}
		};
	}

	/**
	 * The contact starts with Home "1", which this source never gave. The first merge adds Home
	 * "2" and aboutme "x". The second fetch gives only Home "3". EXTERNAL_PRIORITY then replaces
	 * the source's "2" with "3", and deletion removes "x", because that fetch no longer holds it.
	 * The "1" stays.
	 */
	@Test
	public void externalPriorityReplacesTheSourcesValueAndDeletesWhatItNoLongerGives() throws Exception {
		SyncSource source = source(new SimpleImportStrategy() {
			public MergeActionCode getDefaultMergeActionCode() {
				return MergeActionCode.EXTERNAL_PRIORITY;
			}
		});
		Contact contact = new Contact(1);
		contact.addDetailItem("telephonenumber", "Home", new DefaultContactItemValue("1"));
		new ContactMerger(source, fetched("Ann", "telephonenumber", "Home", "2", "aboutme", null, "x"))
				.merge(contact, null, null);
		new ContactMerger(source, fetched("Ann", "telephonenumber", "Home", "3")).merge(contact, null, null);
		assertEquals("[telephonenumber/Home: 1, telephonenumber/Home: 3]", contact.getDetailItems().toString());
	}

	/**
	 * Deletion is off, so INTERACTIVE keeps "2" and adds "3" beside it. The second fetch holds "3"
	 * and " 3 ", yet the expected list has a single "3", so the two values count as the same item.
	 * The merge also sets the contact's personal identifier from the fetch.
	 */
	@Test
	public void interactiveAddsAChangedValueBesideTheOldOneOnce() throws Exception {
		SyncSource source = source(new SimpleImportStrategy() {
			public boolean shouldDeleteNonexistentOwnedItems() {
				return false;
			}
		});
		Contact contact = new Contact(1);
		new ContactMerger(source, fetched("Ann", "telephonenumber", "Home", "2")).merge(contact, null, null);
		new ContactMerger(source, fetched("Ann", "telephonenumber", "Home", "3", "telephonenumber", "Home", " 3 "))
				.merge(contact, null, null);
		assertEquals("Ann", contact.getPersonalIdentifier());
		assertEquals("[telephonenumber/Home: 2, telephonenumber/Home: 3]", contact.getDetailItems().toString());
	}

	/**
	 * Ann has only a personal identifier, while Bob has an e-mail item and a company item. With
	 * the default strategy, "ann lee" finds Ann regardless of case. With personal-identifier
	 * matching off, Ann is not found, because she has no items. Bob's e-mail matches across case
	 * and a trailing space, but only under the same qualifier, and a shared company item finds
	 * nobody. A fetch with no items is a full match for Ann, while one holding an item she lacks
	 * is not.
	 */
	@Test
	public void aFetchedContactMatchesByPersonalIdThenByAnIdentityAsTheStrategyAllows() throws Exception {
		ContactStore store = new ContactStore(new File(folder.getRoot(), "contacts.xml"));
		Contact ann = store.createContact();
		ann.setPersonalIdentifier("Ann Lee");
		Contact bob = store.createContact();
		bob.addDetailItem("emailaddress", "Home", new DefaultContactItemValue("Bob@Example"));
		bob.addDetailItem("company", null, new DefaultContactItemValue("Acme"));
		SyncSource source = source(new SimpleImportStrategy());
		IImportStrategy byItemsOnly = new SimpleImportStrategy() {
			public boolean matchContactByPersonalIdentifier() {
				return false;
			}
		};
		assertSame(ann, SyncService.findMatch(store, source, new SimpleImportStrategy(), fetched("ann lee")));
		assertNull(SyncService.findMatch(store, source, byItemsOnly, fetched("Ann Lee")));
		assertSame(bob, SyncService.findMatch(store, source, byItemsOnly,
				fetched("Robert", "emailaddress", "Home", "bob@example ")));
		assertNull(SyncService.findMatch(store, source, byItemsOnly, fetched("Robert", "emailaddress", "Work",
				"bob@example")));
		assertNull(SyncService.findMatch(store, source, byItemsOnly, fetched("Rob", "company", null, "Acme")));
		assertTrue(new ContactMerger(source, fetched("x")).isFullMatch(ann));
		assertFalse(new ContactMerger(source, fetched("x", "nickname", null, "A")).isFullMatch(ann));
	}
}
