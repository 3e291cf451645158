// Stand-in for the maker's web service core model: an object of a web service model.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IModelObject;

import org.eclipse.jdt.core.dom.ASTNode;

public interface IWebServiceModelObject extends IModelObject {
    ASTNode getASTNode();
}
