// Stand-in for the maker's file templates: the values a template is filled from.
package com.bea.workshop.common.filetemplate.core;

public interface IFileTemplateBean {
}
