// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): what has a source node.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jdt.core.dom.ASTNode;

public interface IASTNodeProvider {
    ASTNode getASTNode();
}
