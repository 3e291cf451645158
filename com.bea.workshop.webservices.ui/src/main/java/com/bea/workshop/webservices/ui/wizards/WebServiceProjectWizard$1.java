/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package com.bea.workshop.webservices.ui.wizards;

class WebServiceProjectWizard$1
{
}
