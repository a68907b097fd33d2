/*
 * Checks that CaseInsensitiveName works as a map key matching names that differ only in case, that
 * getName and toString keep the given spelling, and that null and blank names are equal, hash
 * alike and have length 0.
 */
package so.util.text;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CaseInsensitiveNameTest {

	@Test
	public void foundAsKeyUnderAnotherCase() {
		Map map = new HashMap();
		map.put(new CaseInsensitiveName("Content-Type"), "text");
		assertEquals("text", map.get(new CaseInsensitiveName("CONTENT-type")));
		assertNull(map.get(new CaseInsensitiveName("Content-Length")));
		CaseInsensitiveName name = new CaseInsensitiveName("Content-Type");
		assertEquals("Content-Type", name.getName());
		assertEquals("Content-Type", name.toString());
	}

	@Test
	public void nullAndBlankNamesAreEqualAndEmpty() {
		CaseInsensitiveName none = new CaseInsensitiveName(null);
		CaseInsensitiveName blank = new CaseInsensitiveName("  ");
		assertEquals(none, blank);
		assertEquals(none.hashCode(), blank.hashCode());
		assertEquals(0, none.length());
		assertEquals(0, blank.length());
		assertNull(none.getName());
		// Equality holds only against another CaseInsensitiveName, not a plain String of the same
		// text.
		assertFalse(blank.equals("  "));
	}
}
