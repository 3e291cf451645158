// Stand-in for the maker's web service core: the mapping between XML Schema built-in types and Java types.
package com.bea.workshop.webservices.core.gen;

public class XsdTypes {
    private static final String[][] TABLE = {
        { "string", "String" }, { "int", "int" }, { "long", "long" }, { "short", "short" }, { "byte", "byte" },
        { "boolean", "boolean" }, { "float", "float" }, { "double", "double" },
        { "decimal", "java.math.BigDecimal" }, { "integer", "java.math.BigInteger" },
        { "dateTime", "java.util.Calendar" }, { "base64Binary", "byte[]" },
        { "QName", "javax.xml.namespace.QName" }, { "anyType", "Object" } };
    private static final String[][] BOXES = {
        { "int", "Integer" }, { "long", "Long" }, { "short", "Short" }, { "byte", "Byte" },
        { "boolean", "Boolean" }, { "float", "Float" }, { "double", "Double" }, { "char", "Character" } };

    /** The Java type of a built-in schema type; Object for any other. */
    public static String toJava(String xsdType) {
        for (String[] row : TABLE) if (row[0].equals(xsdType)) return row[1];
        return "Object";
    }

    /** The schema type of a Java type (simple or qualified name, boxed or not); anyType for any other. */
    public static String toXsd(String javaType) {
        String t = javaType.startsWith("java.lang.") ? javaType.substring(10) : javaType;
        for (String[] row : BOXES) if (row[1].equals(t)) t = row[0];
        for (String[] row : TABLE) {
            String name = row[1];
            if (name.equals(t) || name.substring(name.lastIndexOf('.') + 1).equals(t)) return row[0];
        }
        return "anyType";
    }

    public static String box(String javaType) {
        for (String[] row : BOXES) if (row[0].equals(javaType)) return row[1];
        return javaType;
    }

    /** The element type of a Java array or java.util.List type, or null. */
    public static String elementType(String javaType) {
        if (javaType.endsWith("[]") && !javaType.equals("byte[]")) return javaType.substring(0, javaType.length() - 2);
        int lt = javaType.indexOf('<');
        if (lt > 0 && javaType.substring(0, lt).matches("(java\\.util\\.)?(List|Collection)") && javaType.endsWith(">"))
            return javaType.substring(lt + 1, javaType.length() - 1);
        return null;
    }

    /** A default value to return from a generated method. */
    public static String defaultValue(String javaType) {
        return switch (javaType) {
            case "boolean" -> "false";
            case "int", "long", "short", "byte", "float", "double", "char" -> "0";
            default -> "null";
        };
    }
}
