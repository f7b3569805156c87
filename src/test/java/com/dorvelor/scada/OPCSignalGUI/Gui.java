/*
 * Static helpers for tests that drive Swing windows: they search component trees, press buttons on
 * the event dispatch thread, poll until a condition holds, and count painted pixels near a colour.
 * They also build four signal descriptions for one turbine and a ring buffer of synthetic samples
 * for them. Clicking and waiting block the caller, since invokeAndWait cannot be called from the
 * event dispatch thread itself.
 */
package com.dorvelor.scada.OPCSignalGUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Finds, clicks and looks at Swing components, as a user of the windows would. */
public class Gui {

    /**
     * Depth-first, parent before children, so the list follows component order, and the root
     * itself counts if it matches.
     */
    public static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    public static AbstractButton button(Component root, String text) {
        for (AbstractButton button : find(root, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        // AssertionError makes a missing button fail the test like a failed assertion.
        throw new AssertionError("no button '" + text + "'");
    }

    public static void onEDT(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    public static void click(Component root, String text) throws Exception {
        AbstractButton button = button(root, text);
        onEDT(button::doClick);
    }

    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Polls up to 400 times at 50 ms, about 20 seconds, then checks once more so that a
        // condition which became true during the last sleep still passes.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out waiting for " + what);
        }
        // An empty task on the event thread lets events already queued, such as repaints caused by
        // the change, run before the caller continues.
        onEDT(() -> { });
    }

    public static <T extends Window> T window(Class<T> type) throws Exception {
        waitUntil("a " + type.getSimpleName(), () -> visibleWindow(type) != null);
        return visibleWindow(type);
    }

    private static <T extends Window> T visibleWindow(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isVisible()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** The number of pixels near the colour in the component as it paints itself. */
    public static int pixels(Component component, Color colour) throws Exception {
        AtomicInteger count = new AtomicInteger();
        onEDT(() -> {
            // A component of zero width or height makes the BufferedImage constructor throw
            // IllegalArgumentException.
            BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            component.paint(g);
            g.dispose();
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    Color c = new Color(image.getRGB(x, y));
                    // Against pure blue, the pixel (20,20,230) scores 20 + 20 + 25 = 65, under 90,
                    // and so counts.
                    if (Math.abs(c.getRed() - colour.getRed()) + Math.abs(c.getGreen() - colour.getGreen())
                            + Math.abs(c.getBlue() - colour.getBlue()) < 90) {
                        count.incrementAndGet();
                    }
                }
            }
        });
        return count.get();
    }

    /** One turbine's power, wind speed and rotor speed (measurements) and operating mode (status), as the viewer applet lists them. */
    public static OPCSignalInfo[] turbineSignals() {
        return new OPCSignalInfo[] {
            new OPCSignalInfo("T01 Power", "kW", 0, "T01", "FMT_FIXED"),
            new OPCSignalInfo("T01 Wind", "m/s", 1, "T01", "FMT_FIXED"),
            new OPCSignalInfo("T01 Rotor", "rpm", 2, "T01", "FMT_FIXED"),
            new OPCSignalInfo("T01 OpMode", "", 3, "T01", "FMT_OPSMODE")};
    }

    /** Samples a second apart up to now: power, wind, rotor speed and an operating mode of 1 (online). */
    public static OPCSignalDataRingBuffer turbineData(int capacity, int samples) throws Exception {
        OPCSignalDataRingBuffer data = new OPCSignalDataRingBuffer(4, capacity);
        long now = System.currentTimeMillis();
        for (int i = 0; i < samples; i++) {
            Calendar time = Calendar.getInstance();
            // Sample i is dated (samples - i) seconds before now, so three samples fall at 3, 2
            // and 1 seconds ago, oldest first.
            time.setTimeInMillis(now - (samples - i) * 1000L);
            data.addDataToRingBufferHead(new double[] {500 + 400 * Math.sin(i / 10.0), 8 + 4 * Math.cos(i / 10.0), 12 + i % 3, 1}, time);
        }
        return data;
    }
}
