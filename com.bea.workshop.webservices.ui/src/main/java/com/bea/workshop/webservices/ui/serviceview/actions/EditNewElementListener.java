package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.model.IModelListener;
import com.bea.workshop.common.model.IModelObject;
import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;

import org.eclipse.swt.widgets.Display;

/**
 * EditNewElementListener listens for a newly created {@link IModelObject} and
 * sends an editor event on the {@link IModelObject} once the creation step
 * completes.
 * 
 */
public class EditNewElementListener<T extends IModelObject> implements IModelListener
{
   /**
    * Holds the last matching object from an Added event until the update finishes. A later match
    * replaces an earlier one.
    */
   T _obj;
   IModelEventMapper<T> _mapper;
   IServiceChangeNotifier _notifier;

   /**
    * Create a new listener to process an event mapped by the given mapper object
    * @param notifier
    *           the notifier that will be listening for the edit event
    * @param comparator
    *           the mapper that determines if the change matches the object we're looking for
    */
   public EditNewElementListener(IServiceChangeNotifier notifier, IModelEventMapper<T> comparator)
   {
      _notifier = notifier;
      _mapper = comparator;
   }

   /**
    * Create a new listener that triggers on objects of the given class type.
    * 
    * @param notifier
    *           the notifier that will be listening for the edit event
    * @param type
    *           the template type of the class to trigger on
    */
   public EditNewElementListener(IServiceChangeNotifier notifier, final Class<T> type)
   {
      this(notifier, new IModelEventMapper<T>()
      {
         public T getElement(ModelEvent event)
         {
            Object o = event.getSource();
            // Matches by runtime class, so subclasses of type match too. A null source or any
            // other class gives null.
            return (o != null && type.isAssignableFrom(o.getClass())) ? type.cast(o) : null;
         }
      });
   }

   public void modelChanged(ModelEvent event)
   {
      if (event.getType() == ModelEvent.Type.Added)
      {
         T newObject = _mapper.getElement(event);
         if (newObject != null)
         {
            _obj = newObject;
         }
      }
      else if (event.getType() == ModelEvent.Type.ModelUpdateFinished)
      {
         // If an update finishes with no match, the listener stays registered and keeps waiting on
         // later updates.
         if (_obj != null)
         {
            // Removed before the edit is queued, so each listener triggers at most one edit.
            _obj.getModel().removeListener(EditNewElementListener.this);
            // Deferred to the UI thread with asyncExec, so the edit runs after the current event
            // dispatch returns.
            Display.getDefault().asyncExec(new Runnable()
            {
               public void run()
               {
                  _notifier.selectAndEdit(_obj, true);
                  _obj = null;                  
               }
            });            
         }
      }
   }
   
   /**
    * Interface for determining the edit event should apply to the given model
    * change.
    * 
    */
   public static interface IModelEventMapper<T extends IModelObject>
   {
      /**
       * Determine whether the given model event applies to the structure we're
       * listening for
       * 
       * @return the corresponding model object if this is the class we're looking
       * for
       */
      T getElement(ModelEvent event);
   }
}
