// Stand-in for the maker's web service core: the values of the new web service template.
package com.bea.workshop.webservices.core.template;

import com.bea.workshop.common.filetemplate.core.IFileTemplateBean;

import org.eclipse.core.runtime.IPath;

public class WebServiceTemplateBean implements IFileTemplateBean {
    private String _packageName;
    private String _className;
    private String _outputFileName;
    private IPath _projectRelativeOutputPath;

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setClassName(String className) {
        _className = className;
    }

    public String getClassName() {
        return _className;
    }

    public void setOutputFileName(String name) {
        _outputFileName = name;
    }

    public String getOutputFileName() {
        return _outputFileName;
    }

    public void setProjectRelativeOutputPath(IPath path) {
        _projectRelativeOutputPath = path;
    }

    public IPath getProjectRelativeOutputPath() {
        return _projectRelativeOutputPath;
    }
}
