package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Utility class to generate default names for web methods
 * 
 */
public class MethodNameUtil
{

   /**
    * Get the next default name of a method given the base name and existing
    * names.
    * @param type
    *           the enclosing type
    * @param baseName
    *           the base method name
    * @param exclusions
    *           methods to exclude
    * @return the next non-conflicting name
    */
   public static String getNextMethodName(IType type, String baseName, List<String> exclusions)
   {
      // The list is copied into an array for the varargs form.
      return getNextMethodName(type, baseName, exclusions.toArray(new String[0]));
   }

   /**
    * Get the next default name of a method given the base name and existing
    * names.
    * @param type
    *           the enclosing type
    * @param baseName
    *           the base method name
    * @param exclusions
    *           methods to exclude
    * 
    * @return the next non-conflicting name
    */
   public static String getNextMethodName(IType type, String baseName, String... exclusions)
   {
      // The base name is used as is when free. Otherwise numeric suffixes are tried from 1 upward;
      // for example, with "run" and "run1" taken the result is "run2".
      if (!methodExists(type, baseName, exclusions))
      {
         return baseName;
      }
      int i;
      for (i = 1; methodExists(type, baseName + i, exclusions); i++)
      {
         // continue
      }
      return baseName + i;
   }

   /**
    * A name counts as taken if it is among the exclusions or any method of the type has that
    * simple name. Parameter lists are not compared.
    */
   private static boolean methodExists(IType type, String name, String... exclusions)
   {
      try
      {
         for (String exclusion : exclusions)
         {
            if (exclusion.equals(name))
            {
               return true;
            }
         }
         IMethod[] methods = type.getMethods();
         for (IMethod method : methods)
         {
            if (method.getElementName().equals(name))
            {
               return true;
            }
         }
         return false;
      }
      catch (JavaModelException e)
      {
         // If the type's methods cannot be read, the error is logged and the name is treated as
         // free.
         LoggingService.logFatal(WebServicesUIPlugin.getDefault(), e);
         return false;
      }
   }
}
