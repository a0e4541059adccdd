/*
 * Pins the mapping between vCard text and contact items by running VCardFileImporter directly,
 * without a store or source. read writes the given lines into a new temporary file and returns
 * each imported contact as its identifier and items. The tests cover which item and qualifier a
 * property's TYPE parameters choose, where the full name and identifier come from, and VCardUtil's
 * escaping and folding.
 */
package com.selroria.sync.file.vcard;

import static org.junit.Assert.assertEquals;

import com.selroria.sync.IExternalContact;
import com.selroria.sync.file.vcard.in.VCardFileImporter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the import and export rest on: which item a vCard property becomes, where the name and
 * the personal identifier come from, and how values are escaped and lines folded.
 */
public class VCardMappingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Imports the cards (lines joined with CRLF) and gives each contact as "id [items]". */
	private List<String> read(String... lines) throws Exception {
		File file = folder.newFile();
		// A CRLF is also added after the last line, so END:VCARD is a complete line; the text is
		// written as UTF-8.
		Files.write(file.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes("UTF-8"));
		List<String> result = new ArrayList<String>();
		// The importer gets a timeout of 0 and the never-cancelling presenter shared with
		// VCardFileSourceTest.
		for (IExternalContact contact : new VCardFileImporter(file.getPath()).fetch(0, VCardFileSourceTest.PROGRESS)) {
			result.add(contact.getPersonalIdentifier() + " " + Arrays.toString(contact.getItems()));
		}
		return result;
	}

	@Test
	public void typeParametersChooseTheItem() throws Exception {
		// Both the TYPE=a,b form and bare parameters are read. WORK gives Business; HOME gives
		// Home for addresses and phones and Personal for email; a POSTAL-only address gives Other;
		// no type gives no qualifier. The PO box field comes before the street. Output order is
		// not line order, as the emails show.
		assertEquals("[A [address/Business: 1 Work Rd\nX\n\n\n, address/Home: 2 Home St\nY\n\n\n, "
				+ "address/Other: PO 5, 3 Post Ln\nZ\n\n\n, "
				+ "emailaddress/Business: a@work, emailaddress/Business: b@work, emailaddress/Personal: a@home, "
				+ "emailaddress/Personal: b@home, emailaddress: a@other, "
				+ "fullname: A, telephonenumber/Business: 1, telephonenumber/Home: 2, mobiletelephonenumber: 3, "
				+ "faxnumber/Business: 4, pagernumber: 5]]",
				read("BEGIN:VCARD", "VERSION:2.1", "FN:A",
						"ADR;WORK:;;1 Work Rd;X", "ADR;TYPE=home,postal:;;2 Home St;Y", "ADR;POSTAL:PO 5;;3 Post Ln;Z",
						"EMAIL;TYPE=internet,work:a@work", "EMAIL;INTERNET;HOME:a@home", "EMAIL:a@other",
						"EMAIL;TYPE=WORK:b@work", "EMAIL;HOME:b@home",
						"TEL;WORK;VOICE:1", "TEL;TYPE=HOME:2", "TEL;CELL:3", "TEL;WORK;FAX:4", "TEL;PAGER:5",
						"END:VCARD").toString());
	}

	@Test
	public void theNameComesFromNElseFromFnAndTheIdFromFnElseTheNameElseTheCompany() throws Exception {
		// N fills the full name as prefix, given, middle, family and suffix, while FN gives the
		// identifier. With only FN, both come from it; with only N, the identifier is given plus
		// family name. A later empty N: does not replace an earlier one. With neither N nor FN,
		// ORG gives the identifier.
		assertEquals("[Ann Lee [fullname: Ms Ann B Lee Jr], Carol Ann White [fullname: Carol Ann White], "
				+ "Dan Fox [fullname: Dan Fox], Eve A Gray [fullname: Eve Gray], Acme [companyname: Acme]]",
				read("BEGIN:VCARD", "N:Lee;Ann;B;Ms;Jr", "FN:Ann Lee", "END:VCARD",
						"BEGIN:VCARD", "FN:Carol Ann White", "END:VCARD",
						"BEGIN:VCARD", "N:Fox;Dan", "END:VCARD",
						"BEGIN:VCARD", "N:Gray;Eve", "N:", "FN:Eve A Gray", "END:VCARD",
						"BEGIN:VCARD", "ORG:Acme", "END:VCARD").toString());
	}

	@Test
	public void escapesAreUndoneAndOnlyQuotedPrintableLinesAreFolded() throws Exception {
		String text = "a:b;c,d";
		// Escaping and then unescaping must give back colons, semicolons and commas unchanged.
		assertEquals(text, VCardUtil.unescape(VCardUtil.escapeSpecialCharacters(text)));
		// Each newline becomes =0D=0A, and every break but the last also ends the line with a soft
		// break, =CRLF, so no soft break trails the text.
		assertEquals("one=0D=0A=\r\ntwo=0D=0A", VCardUtil.escapeNewLines("one\ntwo\n"));

		String adr = "ADR;WORK:;;100 Very Long Boulevard Name;Some City With A Long Name;State;12345;Country";
		// A property that is not quoted-printable stays on one line, however long.
		assertEquals(adr, VCardUtil.fold(adr));
		String note = "NOTE;ENCODING=QUOTED-PRINTABLE:" + adr;
		// A quoted-printable line is folded with = and CRLF and continues after a leading space.
		// Here the first line is 65 characters before its =, and the break comes after
		// "Boulevard".
		assertEquals("NOTE;ENCODING=QUOTED-PRINTABLE:ADR;WORK:;;100 Very Long Boulevard=\r\n"
				+ " Name;Some City With A Long Name;State;12345;Country", VCardUtil.fold(note));
	}
}
