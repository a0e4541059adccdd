package com.selroria.sync.skype.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.mac.MapBackedFriend;
import com.selroria.sync.skype.model.SkypeContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The rules by which the processors turn a Skype friend's fields into items.
 */
public class ProcessorsTest {

	private static MapBackedFriend friend(String id, String... properties) {
		MapBackedFriend friend = new MapBackedFriend(id);
		for (int i = 0; i < properties.length; i += 2) {
			friend.setProperty(properties[i], properties[i + 1]);
		}
		return friend;
	}

	private static String value(AbstractItemProcessor processor, ISkypeFriend friend) throws Exception {
		Object value = processor.getItemValue(friend);
		return value == null ? null : value.toString();
	}

	@Test
	public void anIdIsASkypeIdOrElseASkypeOutNumber() throws Exception {
		for (String id : new String[] { "alice.example", "+49 30", "49301" }) {
			assertEquals(id, value(new SkypeIdProcessor(), friend(id)));
			assertNull(id, value(new PhoneNumberAsSkypeIdProcessor(), friend(id)));
		}
		assertNull(value(new SkypeIdProcessor(), friend("+4930123")));
		assertEquals("+4930123", value(new PhoneNumberAsSkypeIdProcessor(), friend("+4930123")));
	}

	@Test
	public void addressGenderAndBirthdayTakeOnlyWhatTheFriendGives() throws Exception {
		AddressProcessor address = new AddressProcessor();
		assertEquals("\nParis\n\n\nFrance", value(address, friend("a", "CITY", "Paris", "COUNTRY", "fr France")));
		// not an ISO code: kept
		assertEquals("\n\n\n\nxx Land", value(address, friend("a", "COUNTRY", "xx Land")));
		assertNull(value(address, friend("a", "CITY", "", "PROVINCE", "", "COUNTRY", "")));

		GenderProcessor gender = new GenderProcessor();
		assertEquals("Male", value(gender, friend("a", "SEX", "MALE")));
		assertEquals("Female", value(gender, friend("a", "SEX", "female")));
		assertNull(value(gender, friend("a", "SEX", "UNKNOWN")));

		assertNull(value(new BirthdayProcessor(), friend("a", "BIRTHDAY", "0")));
	}

	@Test
	public void aContactIsNamedByDisplayThenFullNameThenIdAndSkipsEmptyFields() throws Exception {
		SkypeContact contact = new SkypeContact(friend("carol", "DISPLAYNAME", " ", "FULLNAME", "Carol\nKing",
				"ABOUT", " Sings\r\nand plays ", "PHONE_HOME", "", "HOMEPAGE", "", "SEX", "UNKNOWN"));
		assertEquals("Carol - King", contact.getPersonalIdentifier());
		List<String> items = new ArrayList<String>();
		for (IExternalContactItem item : contact.getItems()) {
			items.add(item.toString());
		}
		Collections.sort(items);
		assertEquals("[AboutMe: Sings and plays, FullName: Carol King, SkypeID: carol]", items.toString());
		assertEquals("bob", new SkypeContact(friend("bob")).getPersonalIdentifier());
	}
}
