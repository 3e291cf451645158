// Stand-in for the maker's web service core: writes the WSDL of a service.
package com.bea.workshop.webservices.core.compiler;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.webservices.core.gen.WebServicesException;
import com.bea.workshop.webservices.core.gen.WsdlGenInfo;
import com.bea.workshop.webservices.core.gen.XsdTypes;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebServiceCompiler {
    private static final String W = WsdlGenInfo.WSDL_NS;
    private static final String SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";
    private final ICompilationUnit _unit;
    private final String _serviceName;
    private Document _doc;

    public WebServiceCompiler(ICompilationUnit unit, String serviceName) {
        _unit = unit;
        _serviceName = serviceName;
    }

    /** Writes <serviceName>.wsdl next to the source: an rpc/literal WSDL 1.1 document of the service's web methods. */
    public void compile() throws CompilationException, WebServicesException {
        IFile source = (IFile) _unit.getResource();
        IWebServiceModel model = WebServiceModelManager.getWebServiceModel(source);
        IWebService service = model == null ? null : model.getWebService();
        if (service == null) throw new WebServicesException(source.getName() + " holds no web service.", null);
        if (service.hasDiagnosticAtLevel(IDiagnostic.Level.Error, true)) {
            StringBuilder messages = new StringBuilder(source.getName() + " has errors:");
            for (IDiagnostic d : service.getDiagnostics()) if (d.getLevel() == IDiagnostic.Level.Error) messages.append("\n").append(d.getMessage());
            throw new CompilationException(messages.toString(), null);
        }
        try {
            IType type = _unit.findPrimaryType();
            String pkg = type.getPackageFragment().getElementName();
            String portType = annotationValue(type, "name", type.getElementName());
            String ns = pkg.isEmpty() ? "http://" + type.getElementName().toLowerCase() + "/" : "http://" + String.join(".", reverse(pkg.split("\\."))) + "/";
            ns = annotationValue(type, "targetNamespace", ns);
            _doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element defs = _doc.createElementNS(W, "definitions");
            _doc.appendChild(defs);
            defs.setAttribute("name", _serviceName);
            defs.setAttribute("targetNamespace", ns);
            defs.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:tns", ns);
            defs.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsd", WsdlGenInfo.XSD_NS);
            defs.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:soap", SOAP);
            Element schema = add(add(defs, W, "types"), WsdlGenInfo.XSD_NS, "xsd:schema");
            schema.setAttribute("targetNamespace", ns);
            Set<String> arrays = new LinkedHashSet<>();
            Element pt = el(W, "portType", "name", portType);
            Element binding = el(W, "binding", "name", portType + "SoapBinding");
            binding.setAttribute("type", "tns:" + portType);
            Element sb = add(binding, SOAP, "soap:binding");
            sb.setAttribute("style", "rpc");
            sb.setAttribute("transport", "http://schemas.xmlsoap.org/soap/http");
            for (IWebMethod m : service.getMethods()) {
                String op = m.getName();
                Element in = el(W, "message", "name", op);
                defs.appendChild(in);
                List<String> types = m.getParameterTypes(), names = parameterNames(m);
                for (int i = 0; i < types.size(); i++) part(in, names.get(i), types.get(i), arrays);
                Element operation = el(W, "operation", "name", op);
                pt.appendChild(operation);
                add(operation, W, "input").setAttribute("message", "tns:" + op);
                Element bop = el(W, "operation", "name", op);
                binding.appendChild(bop);
                add(bop, SOAP, "soap:operation").setAttribute("soapAction", "");
                body(add(bop, W, "input"), ns);
                if (!m.isOneWay()) {
                    Element out = el(W, "message", "name", op + "Response");
                    defs.appendChild(out);
                    if (m.getReturnType() != null && !m.getReturnType().equals("void")) part(out, "return", m.getReturnType(), arrays);
                    add(operation, W, "output").setAttribute("message", "tns:" + op + "Response");
                    body(add(bop, W, "output"), ns);
                }
            }
            for (String item : arrays) {
                Element seq = add(add(schema, WsdlGenInfo.XSD_NS, "xsd:complexType"), WsdlGenInfo.XSD_NS, "xsd:sequence");
                ((Element) seq.getParentNode()).setAttribute("name", "ArrayOf" + Character.toUpperCase(item.charAt(0)) + item.substring(1));
                Element e = add(seq, WsdlGenInfo.XSD_NS, "xsd:element");
                e.setAttribute("name", "item");
                e.setAttribute("type", "xsd:" + item);
                e.setAttribute("minOccurs", "0");
                e.setAttribute("maxOccurs", "unbounded");
            }
            defs.appendChild(pt);
            defs.appendChild(binding);
            Element port = add(add(defs, W, "service"), W, "port");
            ((Element) port.getParentNode()).setAttribute("name", _serviceName);
            port.setAttribute("name", annotationValue(type, "portName", portType + "SoapPort"));
            port.setAttribute("binding", "tns:" + portType + "SoapBinding");
            add(port, SOAP, "soap:address").setAttribute("location",
                "http://localhost/" + source.getProject().getName() + "/" + _serviceName);
            write(source.getParent().getFile(new org.eclipse.core.runtime.Path(_serviceName + ".wsdl")));
        } catch (Exception e) {
            throw new WebServicesException(e.getMessage(), e);
        }
    }

    private void write(IFile wsdl) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        t.transform(new DOMSource(_doc), new StreamResult(bytes));
        ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
        if (wsdl.exists()) wsdl.setContents(in, true, true, null);
        else wsdl.create(in, true, null);
    }

    /** A message part; an array or list becomes the schema type ArrayOf<item>. */
    private void part(Element message, String name, String javaType, Set<String> arrays) {
        Element part = add(message, W, "part");
        part.setAttribute("name", name);
        String item = XsdTypes.elementType(javaType);
        if (item != null) {
            String x = XsdTypes.toXsd(item);
            arrays.add(x);
            part.setAttribute("type", "tns:ArrayOf" + Character.toUpperCase(x.charAt(0)) + x.substring(1));
        } else {
            part.setAttribute("type", "xsd:" + XsdTypes.toXsd(javaType));
        }
    }

    private void body(Element parent, String ns) {
        Element body = add(parent, SOAP, "soap:body");
        body.setAttribute("use", "literal");
        body.setAttribute("namespace", ns);
    }

    private static List<String> parameterNames(IWebMethod m) {
        List<String> names = new ArrayList<>();
        if (m.getASTNode() instanceof MethodDeclaration md)
            for (Object p : md.parameters()) names.add(((SingleVariableDeclaration) p).getName().getIdentifier());
        for (int i = names.size(); i < m.getParameterTypes().size(); i++) names.add("arg" + i);
        return names;
    }

    private Element el(String ns, String name, String attr, String value) {
        Element e = _doc.createElementNS(ns, name);
        e.setAttribute(attr, value);
        return e;
    }

    private Element add(Element parent, String ns, String name) {
        return (Element) parent.appendChild(_doc.createElementNS(ns, name));
    }

    private static String[] reverse(String[] parts) {
        for (int i = 0, j = parts.length - 1; i < j; i++, j--) {
            String s = parts[i];
            parts[i] = parts[j];
            parts[j] = s;
        }
        return parts;
    }

    /** A string member of the type's @WebService annotation, else the given value. */
    public static String annotationValue(IType type, String member, String otherwise) {
        try {
            for (IAnnotation a : type.getAnnotations())
                if (a.getElementName().equals("WebService") || a.getElementName().equals("javax.jws.WebService"))
                    for (IMemberValuePair pair : a.getMemberValuePairs())
                        if (pair.getMemberName().equals(member) && pair.getValue() instanceof String s && !s.isEmpty()) return s;
        } catch (JavaModelException e) {
            // read as unannotated
        }
        return otherwise;
    }
}
