// Stand-in for the maker's web service core: a WSDL 1.1 document read with the JDK's XML parser (services, ports, port types, operations, parts).
package com.bea.workshop.webservices.core.gen;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.JavaConventions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsdlGenInfo implements IGenInfo {
    public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    /** A parameter or a return value: its name and the XML Schema type it has in the WSDL. */
    public record Part(String name, String typeNs, String type, boolean many) {
    }

    /** An operation of a port type; output is null for a one-way operation. */
    public record Operation(String name, List<Part> input, List<Part> output) {
    }

    public record PortType(String name, List<Operation> operations) {
        /** By convention, a port type the service calls back on is named ...Callback. */
        public boolean isCallback() {
            return name.endsWith("Callback");
        }
    }

    /** A port of a service whose binding leads to a port type of the document. */
    public record Port(String service, String name, PortType portType) implements Item {
        public String getFullName() {
            return service + "/" + name;
        }
    }

    private final IFile _wsdlFile;
    private String _targetNamespace = "";
    private final List<String> _services = new ArrayList<>();
    private boolean _hasPorts;
    private final List<Port> _ports = new ArrayList<>();
    private final Map<String, PortType> _portTypes = new LinkedHashMap<>();
    private final Map<String, Element> _schemaElements = new LinkedHashMap<>();
    private final Map<String, Element> _schemaTypes = new LinkedHashMap<>();
    private Port _selected;

    public WsdlGenInfo(IFile wsdlFile) {
        _wsdlFile = wsdlFile;
    }

    /** Reads the document; called once, by the runtime's analysis. */
    public void read(InputStream stream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(stream);
        Element defs = doc.getDocumentElement();
        if (!WSDL_NS.equals(defs.getNamespaceURI()) || !"definitions".equals(defs.getLocalName()))
            throw new IllegalArgumentException(_wsdlFile.getName() + " is not a WSDL 1.1 document");
        _targetNamespace = defs.getAttribute("targetNamespace");
        for (Element types : children(defs, WSDL_NS, "types"))
            for (Element schema : children(types, XSD_NS, "schema")) {
                for (Element e : children(schema, XSD_NS, "element")) _schemaElements.put(e.getAttribute("name"), e);
                for (Element e : children(schema, XSD_NS, "complexType")) _schemaTypes.put(e.getAttribute("name"), e);
            }
        Map<String, List<Part>> messages = new LinkedHashMap<>();
        for (Element message : children(defs, WSDL_NS, "message")) {
            List<Part> parts = new ArrayList<>();
            for (Element part : children(message, WSDL_NS, "part")) parts.addAll(partsOf(part));
            messages.put(message.getAttribute("name"), parts);
        }
        for (Element pt : children(defs, WSDL_NS, "portType")) {
            List<Operation> ops = new ArrayList<>();
            for (Element op : children(pt, WSDL_NS, "operation")) {
                List<Element> in = children(op, WSDL_NS, "input"), out = children(op, WSDL_NS, "output");
                ops.add(new Operation(op.getAttribute("name"),
                        in.isEmpty() ? List.of() : messages.getOrDefault(local(in.get(0).getAttribute("message")), List.of()),
                        out.isEmpty() ? null : messages.getOrDefault(local(out.get(0).getAttribute("message")), List.of())));
            }
            _portTypes.put(pt.getAttribute("name"), new PortType(pt.getAttribute("name"), ops));
        }
        Map<String, String> bindings = new LinkedHashMap<>();
        for (Element binding : children(defs, WSDL_NS, "binding"))
            bindings.put(binding.getAttribute("name"), local(binding.getAttribute("type")));
        for (Element service : children(defs, WSDL_NS, "service")) {
            String name = service.getAttribute("name");
            _services.add(name);
            for (Element port : children(service, WSDL_NS, "port")) {
                _hasPorts = true;
                PortType pt = _portTypes.get(bindings.get(local(port.getAttribute("binding"))));
                if (pt != null) _ports.add(new Port(name, port.getAttribute("name"), pt));
            }
        }
        _selected = _ports.stream().filter(p -> !p.portType().isCallback()).findFirst().orElse(null);
    }

    /** A part typed directly, or a document/literal element, unwrapped into its sequence when it has one. */
    private List<Part> partsOf(Element part) {
        String name = part.getAttribute("name");
        if (part.hasAttribute("type")) return List.of(part(name, part, part.getAttribute("type"), false));
        Element element = _schemaElements.get(local(part.getAttribute("element")));
        if (element == null) return List.of(new Part(name, XSD_NS, "anyType", false));
        if (element.hasAttribute("type")) return List.of(part(name, element, element.getAttribute("type"), false));
        List<Part> parts = new ArrayList<>();
        for (Element type : children(element, XSD_NS, "complexType"))
            for (Element seq : children(type, XSD_NS, "sequence"))
                for (Element e : children(seq, XSD_NS, "element")) parts.add(elementPart(e));
        return parts;
    }

    private Part elementPart(Element e) {
        String max = e.getAttribute("maxOccurs");
        boolean many = "unbounded".equals(max) || (!max.isEmpty() && !"0".equals(max) && !"1".equals(max));
        return part(e.getAttribute("name"), e, e.hasAttribute("type") ? e.getAttribute("type") : "xsd:anyType", many);
    }

    private static Part part(String name, Element context, String qname, boolean many) {
        int colon = qname.indexOf(':');
        String ns = context.lookupNamespaceURI(colon < 0 ? null : qname.substring(0, colon));
        return new Part(name, ns == null ? "" : ns, local(qname), many);
    }

    /** The single repeated element of a schema type (an array type), or null. */
    public Part arrayItem(Part part) {
        Element type = XSD_NS.equals(part.typeNs()) ? null : _schemaTypes.get(part.type());
        if (type == null) return null;
        List<Element> elements = new ArrayList<>();
        for (Element seq : children(type, XSD_NS, "sequence")) elements.addAll(children(seq, XSD_NS, "element"));
        if (elements.size() != 1) return null;
        Part item = elementPart(elements.get(0));
        return item.many() ? item : null;
    }

    static List<Element> children(Element parent, String ns, String localName) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e && ns.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName())) result.add(e);
        return result;
    }

    static String local(String qname) {
        return qname.substring(qname.indexOf(':') + 1);
    }

    public String getTargetNamespace() {
        return _targetNamespace;
    }

    public Collection<PortType> getPortTypes() {
        return _portTypes.values();
    }

    public Port getSelected() {
        return _selected;
    }

    /** A Java identifier from a WSDL name; upper-case first letter for a type. */
    public static String javaName(String name, boolean type) {
        StringBuilder b = new StringBuilder();
        for (char c : name.toCharArray()) b.append(b.length() == 0 ? (Character.isJavaIdentifierStart(c) ? c : '_')
                : (Character.isJavaIdentifierPart(c) ? c : '_'));
        if (b.length() == 0) b.append('_');
        b.setCharAt(0, type ? Character.toUpperCase(b.charAt(0)) : Character.toLowerCase(b.charAt(0)));
        String s = b.toString();
        return JavaConventions.validateIdentifier(s, "17", "17").isOK() ? s : s + "_";
    }

    public static String implName(PortType portType) {
        return javaName(portType.name(), true) + "Impl";
    }

    @Override
    public int getServiceCount() {
        return _services.size();
    }

    @Override
    public boolean hasPorts() {
        return _hasPorts;
    }

    @Override
    public String getServiceName(int index) {
        return _services.get(index);
    }

    /** Whether some service has a port, other than a callback's, whose binding leads to a port type. */
    @Override
    public boolean hasComplexServices() {
        return _selected != null;
    }

    @Override
    public IFile getWsdlFile() {
        return _wsdlFile;
    }

    @Override
    public String getSelectedImplementationFileName() {
        return _selected == null ? null : implName(_selected.portType()) + ".java";
    }

    @Override
    public Iterable<Item> getItems(boolean includeCallbacks) {
        List<Item> items = new ArrayList<>();
        for (Port p : _ports) if (includeCallbacks || !p.portType().isCallback()) items.add(p);
        return items;
    }

    @Override
    public void setSelected(Item item) {
        _selected = (Port) item;
    }

    /** The interfaces the COW jar holds, one per port type, as source file names. */
    @Override
    public Collection<String> getInterfaceFileNames() {
        Collection<String> names = new LinkedHashSet<>();
        for (PortType pt : _portTypes.values()) names.add(javaName(pt.name(), true) + ".java");
        return names;
    }

    /** The implementations the builder may write, one per port type that a service port leads to. */
    @Override
    public Collection<String> getImplementationFileNames() {
        Collection<String> names = new LinkedHashSet<>();
        for (Port p : _ports) names.add(implName(p.portType()) + ".java");
        return names;
    }
}
