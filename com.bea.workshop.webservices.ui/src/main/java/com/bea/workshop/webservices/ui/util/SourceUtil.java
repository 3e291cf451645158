package com.bea.workshop.webservices.ui.util;

import org.eclipse.jdt.core.IType;

/**
 * Utility methods for manipulating java source files.
 *
 */
public class SourceUtil
{
	
	/**
	 * Shared empty array, so getMethod looks up only the no-argument method of a name.
	 */
	private static final String[] EMPTY_PARAM_LIST = new String[]{};
	public static final String NEW_LINE = System.getProperty("line.separator"); 
	public static final String TAB = "    ";

	/**
	 * Create a fresh method in the given type, returning its string
	 * representing.
	 * @param prolog The text placed before the method name
	 * @param name The base method name, to which we'll append numbers 
	 *   until we reach a free method name
	 * @param params The parameter list
	 * @param body The method body
	 * @param parent The parent type
	 */
	public static String createFreshMethodString(
		String prolog, String name, String params, String body, 
		IType parent)
	{
		StringBuffer sb = new StringBuffer();
		name = getFreshMethodName(name, parent);
		// Name, params and body are joined with nothing between them, so params must carry its own
		// parentheses and body its own braces.
		sb.append(prolog).append(' ').append(name).append(params)
			.append(body).append(NEW_LINE);
		return sb.toString();
	}
	
	/**
	 * Create a field declaration in the given type, returning its string
	 * representing.
	 * @param prolog The text placed before the field name
	 * @param name The base field name, to which we'll append numbers 
	 *   until we reach a free field name
	 * @param parent The parent type
	 */
	public static String createFreshFieldString(
		String prolog, String name, IType parent)
	{
		StringBuffer sb = new StringBuffer();
		name = getFreshFieldName(name, parent);
		sb.append(prolog).append(' ').append(name).append(';').append(NEW_LINE);
		return sb.toString();
	}
	/**
	 * Return the name of a fresh field in this parent type.  The name returned
	 * will be have a suffix based on the base name that is unique to that
	 * type
	 * @param name The base name for the field
	 * @param parent The parent type to check against for existing field
	 * @return String The baseName + a unique numeric suffix
	 */
	public static String getFreshFieldName(String name, IType parent)
	{
		int i = 1;
		// Numbering starts at 1, so the bare base name is never returned: "foo" gives "foo1", or
		// "foo2" if foo1 exists.
		String newName = name + i++;
		while (parent.getField(newName).exists() == true)
		{
			newName = name + i++;
		}
		return newName;
	}

	/**
	 * Return the name of a fresh no-args method in this parent type.  
	 * The name returned will be have a suffix based on the base name 
	 * that is unique to that type
	 * @param name The base name for the method
	 * @param parent The parent type to check against for existing method
	 * @return String The baseName + a unique numeric suffix
	 */
	public static String getFreshMethodName(String name, IType parent)
	{
		int i = 1;
		String newName = name + i++;
		// Only no-arg methods count; an overload of "foo1" that takes parameters does not block
		// that name.
		while (parent.getMethod(newName, EMPTY_PARAM_LIST).exists() == true)
		{
			newName = name + i++;
		}
		return newName;
	}
}
