package com.taltatia.mortar;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralUtilitiesTest
{
	@Test
	public void callsTakeTypesThenValues()
	{
		assertEquals("abcdef", GeneralUtilities.CallClassMethodAndReturn("abc", "java.lang.String", "concat", String.class, "def"));
		assertTrue(GeneralUtilities.CallStaticClassMethod("java.lang.Integer", "parseInt", String.class, "12"));
		assertTrue(GeneralUtilities.CallClassMethodReturnBool("abc", "java.lang.String", "startsWith", false, String.class, "a"));
		assertEquals("bc", GeneralUtilities.CallClassMethodReturnString("abc", "java.lang.String", "substring", "none", int.class, 1));

		List<Object> list = new ArrayList<Object>();
		assertTrue(GeneralUtilities.CallClassMethodSimple(list, "add", Object.class, "x"));
		assertTrue(GeneralUtilities.CallClassMethod(list, List.class, "add", Object.class, "y"));
		assertEquals(2, list.size());
	}

	@Test
	public void missingClassesAndMethodsGiveFalseNullOrTheDefault()
	{
		assertFalse(GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.NotHere", "setActivity"));
		assertFalse(GeneralUtilities.CallClassMethod("abc", "java.lang.String", "noSuchMethod"));
		assertNull(GeneralUtilities.CallClassMethodAndReturn(null, "com.taltatia.bricknet.NotHere", "get"));
		assertTrue(GeneralUtilities.CallClassMethodReturnBool(null, "com.taltatia.bricknet.NotHere", "is", true));
		assertTrue(GeneralUtilities.CallClassMethodReturnBool("abc", "java.lang.String", "isEmptyish", true));
		assertEquals("none", GeneralUtilities.CallClassMethodReturnString(null, "com.taltatia.bricknet.NotHere", "get", "none"));
		assertEquals("none", GeneralUtilities.CallClassMethodReturnString("abc", "java.lang.String", "noSuchMethod", "none"));
	}

	@Test
	public void anOddCountFailsAndANullStringResultStaysNull()
	{
		assertFalse(GeneralUtilities.CallStaticClassMethod("java.lang.Integer", "parseInt", String.class));
		assertFalse(GeneralUtilities.CallClassMethodReturnBool("abc", "java.lang.String", "startsWith", false, String.class));
		assertNull(GeneralUtilities.CallClassMethodReturnString(null, "java.lang.System", "getProperty", "none", String.class, "no.such.property"));
	}
}
