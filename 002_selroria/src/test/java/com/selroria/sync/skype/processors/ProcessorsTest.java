/*
 * Checks how two processors split a Skype friend's id between a Skype id and a SkypeOut number.
 * friend builds a MapBackedFriend from an id and key/value pairs, and value reads a processor's
 * item as a string or null. Each id is expected to give an item from exactly one of the two
 * processors.
 */
package com.selroria.sync.skype.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.mac.MapBackedFriend;

import org.junit.Test;

/**
 * The rules by which the processors turn a Skype friend's fields into items.
 */
public class ProcessorsTest {

	/**
	 * Properties come in key/value pairs; an odd count makes properties[i + 1] run past the end of
	 * the array.
	 */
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
		// A plus sign followed by a space, and digits without a plus, both still count as Skype
		// ids here; only "+4930123" is taken as a number.
		for (String id : new String[] { "alice.example", "+49 30", "49301" }) {
			assertEquals(id, value(new SkypeIdProcessor(), friend(id)));
			assertNull(id, value(new PhoneNumberAsSkypeIdProcessor(), friend(id)));
		}
		assertNull(value(new SkypeIdProcessor(), friend("+4930123")));
		assertEquals("+4930123", value(new PhoneNumberAsSkypeIdProcessor(), friend("+4930123")));
	}
}
