// Stand-in for the maker's web service core: writes a service and its COW jar from a WSDL.
package com.bea.workshop.webservices.core.gen;

import com.bea.workshop.common.util.fileio.FolderUtil;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.core.gen.WsdlGenInfo.Operation;
import com.bea.workshop.webservices.core.gen.WsdlGenInfo.Part;
import com.bea.workshop.webservices.core.gen.WsdlGenInfo.Port;
import com.bea.workshop.webservices.core.gen.WsdlGenInfo.PortType;
import com.bea.workshop.webservices.core.util.WebServiceProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.compiler.batch.BatchCompiler;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class JwsFromWsdlBuilder {
    public static final String WSDL_FOLDER = "META-INF/wsdl/";
    private final WsdlGenInfo _info;
    private final IPackageFragment _pkg;
    private final boolean _overwriteImpl;
    private final boolean _jaxRpcArrayStyle;

    public JwsFromWsdlBuilder(IGenInfo info, IPackageFragment pkg, boolean overwriteImpl, boolean jaxRpcArrayStyle) {
        _info = (WsdlGenInfo) info;
        _pkg = pkg;
        _overwriteImpl = overwriteImpl;
        _jaxRpcArrayStyle = jaxRpcArrayStyle;
    }

    /** Writes the selected port's implementation into the package and the WSDL's COW jar into WEB-INF/lib. */
    public void buildJws(IProgressMonitor monitor) throws CoreException {
        Port port = _info.getSelected();
        if (port == null) throw new CoreException(Status.error("The WSDL has no service port to implement."));
        IFile wsdl = _info.getWsdlFile();
        String name = wsdl.getName();
        IFolder lib = WebServiceProject.forProject(wsdl.getProject()).getInputWebInfLibFolder();
        IFile jar = lib.getFile(name.substring(0, name.lastIndexOf('.')).replace('.', '_') + "_wsdl.jar");
        write(jar, cowJar(wsdl), monitor);
        addToClasspath(jar, monitor);
        IFile impl = ((IContainer) _pkg.getResource()).getFile(new org.eclipse.core.runtime.Path(_info.getSelectedImplementationFileName()));
        if (!impl.exists() || _overwriteImpl) write(impl, implementation(port, WSDL_FOLDER + name).getBytes(StandardCharsets.UTF_8), monitor);
        Display.getDefault().asyncExec(() -> open(impl));
    }

    /** The service opens in the Java editor (once the workspace operation is over), whose working copy the wizard then formats and commits. */
    private static void open(IFile impl) {
        IWorkbenchWindow window = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
        if (window == null || window.getActivePage() == null) return;
        try {
            IDE.openEditor(window.getActivePage(), impl, JavaUI.ID_CU_EDITOR);
        } catch (PartInitException e) {
            WebServicesCorePlugin.getDefault().getLog().log(e.getStatus());
        }
    }

    private String implementation(Port port, String wsdlLocation) {
        PortType pt = port.portType();
        StringBuilder b = new StringBuilder();
        if (!_pkg.isDefaultPackage()) b.append("package ").append(_pkg.getElementName()).append(";\n\n");
        b.append("import javax.jws.WebMethod;\nimport javax.jws.WebService;\n\n");
        b.append("@WebService(serviceName = \"").append(port.service()).append("\", portName = \"").append(port.name())
            .append("\", targetNamespace = \"").append(_info.getTargetNamespace())
            .append("\", wsdlLocation = \"").append(wsdlLocation).append("\")\n");
        b.append("public class ").append(WsdlGenInfo.implName(pt)).append(" implements ")
            .append(WsdlGenInfo.javaName(pt.name(), true)).append(" {\n");
        for (Operation op : pt.operations()) {
            String method = WsdlGenInfo.javaName(op.name(), false);
            b.append("\n@WebMethod").append(method.equals(op.name()) ? "" : "(operationName = \"" + op.name() + "\")").append('\n');
            String type = returnType(op);
            b.append(signature(op)).append(" {\n");
            if (!type.equals("void")) b.append("return ").append(XsdTypes.defaultValue(type)).append(";\n");
            b.append("}\n");
        }
        return b.append("}\n").toString();
    }

    private String interfaceSource(PortType pt) {
        StringBuilder b = new StringBuilder();
        if (!_pkg.isDefaultPackage()) b.append("package ").append(_pkg.getElementName()).append(";\n\n");
        b.append("public interface ").append(WsdlGenInfo.javaName(pt.name(), true)).append(" {\n");
        for (Operation op : pt.operations()) b.append(signature(op)).append(";\n");
        return b.append("}\n").toString();
    }

    private String signature(Operation op) {
        List<String> params = new ArrayList<>();
        for (Part p : op.input()) params.add(javaType(p) + " " + WsdlGenInfo.javaName(p.name(), false));
        return "public " + returnType(op) + " " + WsdlGenInfo.javaName(op.name(), false) + "(" + String.join(", ", params) + ")";
    }

    private String returnType(Operation op) {
        return op.output() == null || op.output().isEmpty() ? "void" : javaType(op.output().get(0));
    }

    /** Arrays become Java arrays in the JAX-RPC style, lists otherwise. */
    private String javaType(Part p) {
        Part item = _info.arrayItem(p);
        String type = item != null ? javaType(new Part(item.name(), item.typeNs(), item.type(), false))
            : WsdlGenInfo.XSD_NS.equals(p.typeNs()) ? XsdTypes.toJava(p.type()) : "Object";
        if (item == null && !p.many()) return type;
        return _jaxRpcArrayStyle ? type + "[]" : "java.util.List<" + XsdTypes.box(type) + ">";
    }

    /** The WSDL and its port type interfaces, compiled. */
    private byte[] cowJar(IFile wsdl) throws CoreException {
        Path dir = null;
        try {
            dir = Files.createTempDirectory("cow");
            Path src = Files.createDirectories(dir.resolve("src")), bin = Files.createDirectories(dir.resolve("bin"));
            List<String> args = new ArrayList<>(List.of("-17", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-d", bin.toString()));
            for (PortType pt : _info.getPortTypes()) {
                Path file = src.resolve(WsdlGenInfo.javaName(pt.name(), true) + ".java");
                Files.writeString(file, interfaceSource(pt));
                args.add(file.toString());
            }
            StringWriter errors = new StringWriter();
            if (!BatchCompiler.compile(args.toArray(String[]::new), new PrintWriter(new StringWriter()), new PrintWriter(errors), null))
                throw new CoreException(Status.error("The interfaces of " + wsdl.getName() + " do not compile:\n" + errors));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (JarOutputStream out = new JarOutputStream(bytes); InputStream in = wsdl.getContents(true);
                    Stream<Path> classes = Files.walk(bin)) {
                out.putNextEntry(new JarEntry(WSDL_FOLDER + wsdl.getName()));
                in.transferTo(out);
                for (Path c : (Iterable<Path>) classes.filter(Files::isRegularFile).sorted()::iterator) {
                    out.putNextEntry(new JarEntry(bin.relativize(c).toString().replace('\\', '/')));
                    out.write(Files.readAllBytes(c));
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, WebServicesCorePlugin.PLUGIN_ID, e.getMessage(), e));
        } finally {
            if (dir != null) try (Stream<Path> all = Files.walk(dir)) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                // left for the system to clean
            }
        }
    }

    private static void write(IFile file, byte[] content, IProgressMonitor monitor) throws CoreException {
        FolderUtil.createFolder(file.getProject(),
            file.getParent() instanceof IFolder f ? f : null);
        if (file.exists()) file.setContents(new ByteArrayInputStream(content), true, true, monitor);
        else file.create(new ByteArrayInputStream(content), true, monitor);
    }

    /** WEB-INF/lib is on a web project's build path; here the jar is added to it when missing. */
    private void addToClasspath(IFile jar, IProgressMonitor monitor) throws CoreException {
        IJavaProject project = _pkg.getJavaProject();
        IClasspathEntry[] entries = project.getRawClasspath();
        for (IClasspathEntry e : entries) if (e.getPath().equals(jar.getFullPath())) return;
        IClasspathEntry[] more = Arrays.copyOf(entries, entries.length + 1);
        more[entries.length] = JavaCore.newLibraryEntry(jar.getFullPath(), null, null);
        project.setRawClasspath(more, monitor);
    }
}
