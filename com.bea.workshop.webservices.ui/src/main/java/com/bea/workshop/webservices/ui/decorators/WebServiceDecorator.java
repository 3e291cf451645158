/*
 * Puts a web-service overlay on the bottom-right of file labels. decorate asks isWebService, which
 * accepts only IFile elements and runs WebServiceUtil's check while holding the workspace delete
 * rule for that file, so jobs needing that rule wait until the check ends. The listener methods do
 * nothing, and labels are recomputed only when contentTypeId changes.
 */
package com.bea.workshop.webservices.ui.decorators;

import com.bea.workshop.webservices.core.util.WebServiceUtil;
import com.bea.workshop.webservices.ui.util.Images;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

/**
 * Adds an overlay at the bottom right of files recognized as web services.
 */
public class WebServiceDecorator
      implements ILightweightLabelDecorator
{
   public void decorate(Object element, IDecoration decoration)
   {
      if (isWebService(element))
      {
         decoration.addOverlay(Images.DEC_WEB_SERVICE, 
            IDecoration.BOTTOM_RIGHT);
      }
   }

   private boolean isWebService(Object obj)
   {
      if (!(obj instanceof IFile))  
         return false;
         

      IFile file = (IFile)obj;
      // Starts as null so the finally block ends only a rule that was actually obtained.
      ISchedulingRule rule = null;
      try
      {
         // Hold the file's delete rule while checking it
         rule = ResourcesPlugin.getWorkspace().getRuleFactory().deleteRule(file);
         Job.getJobManager().beginRule(rule, null);
         
         // The rule is still held here, and finally releases it after the check returns or throws.
         return WebServiceUtil.isWebService(file);
      }
      finally
      {
         if (rule != null)
            Job.getJobManager().endRule(rule);
      }
      
   }

   public void addListener(ILabelProviderListener listener)
   {

   }

   public void dispose()
   {

   }

   public boolean isLabelProperty(Object element, String property)
   {
      // Labels are refreshed only when the contentTypeId property changes.
      return "contentTypeId".equals(property);
   }

   public void removeListener(ILabelProviderListener listener)
   {

   }

}
