package com.bea.workshop.webservices.ui.codemanipulation;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;

/**
 * Base class for operations that insert code into a compilation unit.
 */
public abstract class InsertOperation implements IWorkspaceRunnable
{
    /** The icu we are inserting into */
    protected final ICompilationUnit icu;

    /**
     * @param icu The icu we are inserting into
     */
    public InsertOperation (ICompilationUnit icu)
    {
        super();
        // The unit is final, so every subclass edits the unit it was built with.
        this.icu = icu;
    }

    /**
     * @return the icu
     */
    protected ICompilationUnit getIcu ()
    {
        return icu;
    }

    /**
     * A new NullProgressMonitor is returned on every call, so progress and cancellation sent
     * through it go nowhere.
     */
    protected IProgressMonitor getProgressMonitor ()
    {
        return new NullProgressMonitor();
    }
    
}
