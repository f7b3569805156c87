package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the web browser and its Java plug-in, which hosted the applets: {@code Browser <page path or URL>}
 * opens an HTML page, creates each {@code <applet code name width height>} with its {@code <param>}s, lays the
 * applets out in one window and calls init, then start; closing the window calls stop, then destroy. The applets share
 * one AppletContext (getApplet by name, getApplets, showStatus printed to standard output); the page's folder is
 * their document and code base. The page's JavaScript does not run here (see netscape.javascript.JSObject).
 */
public class Browser implements AppletContext {
    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final Map<String, Applet> applets = new LinkedHashMap<>();
    private final JFrame window;
    private volatile boolean active = false;

    public static void main(String[] args) throws Exception {
        Browser browser = new Browser(args[0]);
        browser.window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public Browser(String page) throws Exception {
        URL url = page.contains(":/") ? new URL(page) : new File(page).toURI().toURL();
        URL base = new URL(url, ".");
        String html;
        try (InputStream in = url.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        window = new JFrame(url.toString());
        window.getContentPane().setLayout(new FlowLayout());
        Matcher applet = APPLET.matcher(html);
        while (applet.find()) {
            Map<String, String> parameters = attributes(applet.group(1));
            Matcher param = PARAM.matcher(applet.group(2));
            while (param.find()) {
                Map<String, String> attributes = attributes(param.group(1));
                parameters.put(attributes.get("name").toLowerCase(), attributes.get("value"));
            }
            Applet instance = (Applet) Class.forName(parameters.get("code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
            instance.setStub(new AppletStub() {
                public boolean isActive() {
                    return active;
                }

                public URL getDocumentBase() {
                    return base;
                }

                // Unlike a browser, a codebase attribute on the applet tag does not change the
                // code base here; it stays the page's folder, and the applet class comes from this
                // program's class path through Class.forName.
                public URL getCodeBase() {
                    return base;
                }

                public String getParameter(String name) {
                    return parameters.get(name.toLowerCase());
                }

                public AppletContext getAppletContext() {
                    return Browser.this;
                }

                public void appletResize(int width, int height) {
                    instance.setSize(width, height);
                }
            });
            instance.setPreferredSize(new Dimension(Integer.parseInt(parameters.get("width")), Integer.parseInt(parameters.get("height"))));
            applets.put(parameters.getOrDefault("name", "applet" + applets.size()), instance);
            SwingUtilities.invokeAndWait(() -> window.getContentPane().add(instance));
        }
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            window.pack();
            window.setVisible(true);
        });
        for (Applet instance : applets.values()) {
            instance.init();
        }
        active = true;
        for (Applet instance : applets.values()) {
            instance.start();
        }
    }

    private static Map<String, String> attributes(String tag) {
        Map<String, String> attributes = new HashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(tag);
        while (attribute.find()) {
            String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
            attributes.put(attribute.group(1).toLowerCase(), value);
        }
        return attributes;
    }

    /** Leaves the page: stops and destroys its applets and closes the window. */
    public void close() {
        active = false;
        for (Applet instance : applets.values()) {
            instance.stop();
        }
        for (Applet instance : applets.values()) {
            instance.destroy();
        }
        window.dispose();
    }

    public Applet getApplet(String name) {
        return applets.get(name);
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(applets.values());
    }

    public void showStatus(String status) {
        System.out.println("Status: " + status);
    }

    public AudioClip getAudioClip(URL url) {
        // Always null here, where a browser returns a clip for the sound at the URL.
        return null;
    }

    public Image getImage(URL url) {
        // Always null here, where a browser returns an Image for the URL.
        return null;
    }

    /**
     * Does nothing here, where a browser would open the URL; the two-argument form below is
     * likewise ignored.
     */
    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    /**
     * The stream is dropped, so getStream always gives null and getStreamKeys is empty, whereas a
     * browser keeps streams by key for the applets of the page.
     */
    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
