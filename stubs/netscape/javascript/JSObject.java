package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the web browser's netscape.javascript.JSObject (LiveConnect): the JavaScript objects of the applet's
 * page. The page host here runs no JavaScript, so a script given to eval is printed to standard output.
 */
public class JSObject {
    private final String name;

    private JSObject(String name) {
        this.name = name;
    }

    public static JSObject getWindow(Applet applet) {
        return new JSObject("window");
    }

    public Object getMember(String name) {
        return new JSObject(this.name + "." + name);
    }

    public Object eval(String script) {
        System.out.println("JavaScript " + name + ".eval: " + script);
        return null;
    }
}
