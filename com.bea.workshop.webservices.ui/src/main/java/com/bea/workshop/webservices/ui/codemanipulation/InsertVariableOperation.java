/*
 * Adds a field declaration to the primary type of a compilation unit, then opens an editor on the
 * new field. Constructors default the visibility to "public" and the type to "String". A null
 * field name is replaced during run by a fresh name built from the "newVar" prefix. run opens an
 * edit session, writes the field text and then any required imports, and closes the session in a
 * finally block. It then reconciles the working copy so the field can be found by name, revealed,
 * and returned later by getInsertedField.
 */
package com.bea.workshop.webservices.ui.codemanipulation;

import com.bea.workshop.common.ast.EditUtil;
import com.bea.workshop.common.ast.ReaderUtil;
import com.bea.workshop.common.ast.WriterContext;
import com.bea.workshop.common.ast.WriterUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.util.SourceUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.IEditorPart;

public class InsertVariableOperation extends InsertOperation
{
    /** the default internal field name prefix */
    private static final String FRESH_FIELD_PREFIX = "newVar"; //$NON-NLS-1$

    private String _visibility;
    private String _type;
    private String _fieldName;
    private final String[] _requiredImports;
    private String _annotation;

    /**
     * Set only by run, after reconcile. It stays null if run never reaches the lookup.
     */
    private IField _field = null;

    public InsertVariableOperation(ICompilationUnit icu, String visibility, String type, String fieldName)
    {
        this(icu, visibility, type, fieldName, null);
    }


    public InsertVariableOperation(ICompilationUnit icu)
    {
        // With visibility, type and name all null, the defaults apply: a public String field with
        // a generated name.
        this(icu, null, null, null);
    }


    public InsertVariableOperation(ICompilationUnit icu, 
                                   String visibility, 
                                   String type, 
                                   String name,
                                   String[] requiredImports)
    {
        // Delegates with no annotation.
        this(icu, visibility, type, null, name, requiredImports);
    }


    public InsertVariableOperation(ICompilationUnit icu, 
                                   String visibility, 
                                   String type, 
                                   String annotation,
                                   String fieldName,
                                   String[] requiredImports)
    {
        super(icu);

        // Null arguments fall back here, so the declaration text always has a visibility and a
        // type.
        _visibility = visibility != null ? visibility : "public"; //$NON-NLS-1$
        _type = type != null ? type : "String"; //$NON-NLS-1$

        // May stay null until run fills it. Once filled, a later run on the same instance reuses
        // this name instead of generating a new one.
        _fieldName = fieldName;
        // Null means no imports are added.
        _requiredImports = requiredImports;
        _annotation = annotation;
    }


    /**
     * @see org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void run(IProgressMonitor monitor) throws CoreException
    {
        // The edits go into this context and are applied only when endEdit runs in the finally
        // block.
        WriterContext ctx = EditUtil.startEdit(icu);
        TypeDeclaration typeDecl = ReaderUtil.getPrimaryType(ctx.getCompilationUnit());

        try
        {
            try
            {
                // if the field name is null, we need to generate a fresh field name.
                // otherwise we already got the field name we should use
                if (_fieldName == null)
                    _fieldName = SourceUtil.getFreshFieldName(FRESH_FIELD_PREFIX, icu.findPrimaryType());

                // The field goes in before the imports, and both write into the same context. The
                // tracked position that addVariable returns is not used.
                addVariable(typeDecl, ctx, monitor);
                addImports(typeDecl, ctx);
            }
            finally
            {
                // End the editing session and apply the changes.
                EditUtil.endEdit(ctx);
            }

            // Reconciling updates the Java model from the edited source so that getField below can
            // find the new member.
            icu.reconcile(AST.JLS3,
                          false, // no problem detection 
                          null, // working copy owner 
                          new NullProgressMonitor()); // progress monitor 

            // This handle is what getInsertedField reports afterward.
            _field = icu.findPrimaryType().getField(_fieldName);

            // Open an editor on the new field definition added to the class body
            IEditorPart editorPart = JavaUI.openInEditor(_field);
            JavaUI.revealInEditor(editorPart, (IJavaElement)_field);
        }
        catch (BadLocationException ble)
        {
            // A BadLocationException from writing the field is logged, not rethrown. endEdit has
            // already run, but reconcile and the editor are skipped, so _field stays null.
            LoggingService.logException(WebServicesUIPlugin.getDefault(), ble);
        }
    }
    
    
    /**
     * Builds the declaration as one string. For example, visibility "private", type "int", name
     * "count" and no annotation give TAB + "private int count;" + NEW_LINE.
     */
    private ITrackedNodePosition addVariable(TypeDeclaration typeDecl,
                                             WriterContext ctx,
                                             IProgressMonitor monitor) throws CoreException, BadLocationException
    {
        StringBuffer sb = new StringBuffer();
        sb.append(SourceUtil.TAB);

        // The annotation goes on its own line ahead of the declaration.
        if (_annotation != null)
            sb.append(_annotation).append(SourceUtil.NEW_LINE);

        sb.append(_visibility).append(' ')
                .append(_type).append(' ')
                .append(_fieldName).append(';').append(SourceUtil.NEW_LINE);

        String fieldStr = sb.toString();
        return WriterUtil.insertField(typeDecl, fieldStr, ctx);
    }

    /**
     * Calls ensureImport once for each entry in order. A null array adds nothing.
     */
    private void addImports(TypeDeclaration typeDecl, WriterContext ctx)
    {
        if (_requiredImports == null)
            return;

        for (String imp : _requiredImports)
            WriterUtil.ensureImport(typeDecl, imp, ctx);
    }

    /**
     * @return The inserted field, or null if not set.
     */
    public IField getInsertedField()
    {
        // Null before run, or when run failed before the field lookup.
        return _field;
    }
}
