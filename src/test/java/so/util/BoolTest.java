/*
 * Checks that Bool trims whitespace and ignores case, treats words such as yes, y and on and
 * numbers such as 1 as true, and treats other text, blank and null as false; parseBoolean instead
 * gives null for null or blank.
 */
package so.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class BoolTest {

	@Test
	public void parsesLooseWords() {
		// "-3" and "007" show that a sign or leading zeros still count as true, while "1.5" below
		// is false.
		String[] trues = {"true", " TRUE ", "Yes", "y", "On", "1", "-3", "007"};
		for (int i = 0; i < trues.length; i++)
			assertTrue(trues[i], new Bool(trues[i]).booleanValue());
		String[] falses = {"0", "no", "off", "", "abc", "1.5"};
		for (int i = 0; i < falses.length; i++)
			assertFalse(falses[i], new Bool(falses[i]).booleanValue());
		assertFalse(new Bool((String) null).booleanValue());
	}

	@Test
	public void parseBooleanGivesNullForNullAndBlank() {
		assertNull(Bool.parseBoolean(null));
		assertNull(Bool.parseBoolean("  "));
		assertEquals(Boolean.TRUE, Bool.parseBoolean(" yes "));
		assertEquals(Boolean.FALSE, Bool.parseBoolean("no"));
	}

	@Test
	public void attributeFormIsOneOrZero() {
		assertEquals("1", new Bool(true).toStringAttribute());
		assertEquals("0", new Bool("off").toStringAttribute());
		assertEquals("true", new Bool(true).toString());
	}
}
