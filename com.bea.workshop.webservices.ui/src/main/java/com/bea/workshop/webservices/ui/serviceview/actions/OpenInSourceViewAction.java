/*
 * Opens a source file in the service source editor and puts the caret at a character offset chosen
 * at construction. The offset comes either from an AST node or from a JDT type's source range. run
 * opens or reuses the editor, creates a text marker at the offset, opens that marker so the editor
 * moves to it, and then deletes the marker. Editor and resource failures are logged and shown in
 * an error dialog.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.model.WebServicesModelPlugin;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class OpenInSourceViewAction
	extends Action
{
    /**
     * Supplies the title of the error dialog.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader( OpenInSourceViewAction.class );


	private IFile _srcFile;
	/**
	 * Character offset for the caret; the node constructor starts it at -1 for "not set".
	 */
	private int _startPos;

	public OpenInSourceViewAction( ASTNode srcNode, IFile file )
	{
		_srcFile = file;
		_startPos = -1;

		// With no node the action is disabled and the offset stays -1.
		if ( srcNode == null )
		{
			setEnabled( false );
		}
		else
		{
		    // For a method, position at the start of its body
		    // (or the declaration when it has no body).
		    //
		    if ( srcNode instanceof MethodDeclaration )
		    {
		        MethodDeclaration md = (MethodDeclaration) srcNode;
		        Block body = md.getBody();
		        // A method with a body opens at its opening brace, not at the declaration start,
		        // which may include Javadoc; abstract or interface methods have no body and fall
		        // back to the declaration start.
		        _startPos = ( body != null ) ? body.getStartPosition() : md.getStartPosition();
		    }
		    else
		        _startPos = srcNode.getStartPosition();

			assert _startPos > -1;
		}
	}

	/**
	 * Here the offset is not preset, so it keeps the int default 0 when the type does not exist.
	 * The type's resource must be a file for the cast.
	 */
	public OpenInSourceViewAction( IType type )
	{
		_srcFile = (IFile) type.getResource();

		// A missing file disables the action.
		if ( ! _srcFile.exists( ) )
		{
			setEnabled( false );
		}
		else
		{
			if ( type.exists() )
			{
				try
				{
					ISourceRange range = type.getSourceRange();

					// With no source range the editor opens at the start of the file.
					if ( range == null )
						_startPos = 0;
					else
						_startPos = range.getOffset();
				}
				catch ( JavaModelException jme )
				{
		            // Logged as fatal, and the caret falls back to the start of the file.
		            LoggingService.logFatal( WebServicesUIPlugin.getDefault(), jme );
					_startPos = 0;
				}
			}
		}
	}

	public void run()
	{
		try
		{
			// Requires an active workbench window and page at the time of the call.
			IWorkbenchPage page = PlatformUI.getWorkbench( ).
									getActiveWorkbenchWindow().getActivePage();

			// MATCH_INPUT | MATCH_ID reuses an editor already open on this file with this editor
			// id instead of opening a second one.
			page.openEditor( new FileEditorInput( _srcFile ), "com.bea.wlw.webservices.ui.ServiceSourceEditor", true, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID );

			IMarker marker = _srcFile.createMarker( IMarker.TEXT );

			// Equal start and end give an empty selection, so the caret lands exactly at the
			// offset without any text selected.
			marker.setAttribute( IMarker.CHAR_START, _startPos );
			marker.setAttribute( IMarker.CHAR_END, _startPos );

			// Opening the marker in the editor that is already open is what moves it to the
			// marker's position.
			IDE.openEditor( page, marker, OpenStrategy.activateOnOpen( ) );
			// The marker has done its work once the editor is at the offset.
			marker.delete( );
		}
        catch ( PartInitException x )
        {
            // This catch must come before the CoreException catch: PartInitException is a
            // subclass, so the reverse order would not compile.
            LoggingService.logException( WebServicesModelPlugin.getDefault(), x );
            MessageDialog.openError( Display.getDefault().getActiveShell(),
                                     _resourceLoader.resource( "error-title" ),
                                     x.getMessage() );
        }
        catch ( CoreException x )
        {
            // Covers failures in creating, setting or deleting the marker.
            LoggingService.logException( WebServicesModelPlugin.getDefault(), x );
            MessageDialog.openError( Display.getDefault().getActiveShell(),
                                     _resourceLoader.resource( "error-title" ),
                                     x.getMessage() );
        }
	}
}
