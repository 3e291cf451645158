/*
 * Gives undoable actions a way to select and rename an element they create. Subclasses call
 * registerNotifier before requesting the creation, which adds an EditNewElementListener to the
 * model. That listener calls selectAndEdit once a matching element has been added and the model
 * update finishes. The notifier comes from the caller or, in the editor constructor, from the
 * editor found by getEditor.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.model.IModelObject;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

public abstract class EditorAwareAction extends AbstractUndoableWebServiceAction
{
   private IServiceChangeNotifier _notifier;
   private boolean _renameAfterCreate = true;
   
   public EditorAwareAction(GlobalActionSupport actionSupport, IWebServiceModel model, IServiceChangeNotifier notifier)
   {
      super(actionSupport, model);
      _notifier = notifier;
   }

   public EditorAwareAction(IWebServiceModel model, ServiceViewEditor editor)
   {
      super(model, editor);
      
      final ServiceViewEditor realEditor = getEditor();
      if (realEditor != null)
      {
         // Forwards selectAndEdit to the editor, and serviceChanged does nothing. When no editor
         // is found the notifier stays null, so registerNotifier adds no listener.
         _notifier = new IServiceChangeNotifier()
         {
      
            public void selectAndEdit(Object o, boolean rename)
            {
               realEditor.selectAndEdit(o, rename);
            }
      
            public void serviceChanged(Object o)
            {
            }
            
         };         
      }
   }
   
   public void setRenameAfterCreate(boolean shouldRename)
   {
      _renameAfterCreate = shouldRename;
   }

   protected <T extends IModelObject> void registerNotifier(Class<T> c)
   {
      // Adds no listener when renaming after creation has been turned off with
      // setRenameAfterCreate(false).
      if (_renameAfterCreate && _notifier != null)
      {
         _model.addListener(new EditNewElementListener<T>(_notifier, c));         
      }      
   }
   
   protected <T extends IModelObject> void registerNotifier(EditNewElementListener.IModelEventMapper<T> mapper)
   {
      if (_renameAfterCreate && _notifier != null)
      {
         _model.addListener(new EditNewElementListener<T>(_notifier, mapper));         
      }      
   }   

}
