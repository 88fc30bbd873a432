package de.obtevia.ws0506.mobil01;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a MIDlet of the suite in MicroEmulator's headless runner and presses its commands the
 * way the phone's soft keys would.
 */
public final class Phone {

    private Phone() {
    }

    /** Starts the MIDlet and waits for its first screen. */
    public static MIDlet start(Class midletClass, String[] moreArgs) throws Exception {
        String[] args = new String[moreArgs.length + 3];
        System.arraycopy(moreArgs, 0, args, 0, moreArgs.length);
        args[moreArgs.length] = "--appclassloader";
        args[moreArgs.length + 1] = "system";
        args[moreArgs.length + 2] = midletClass.getName();
        Headless.main(args);
        waitFor(() -> current() != null);
        return MIDletBridge.getCurrentMIDlet();
    }

    public static MIDlet start(Class midletClass) throws Exception {
        return start(midletClass, new String[0]);
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** True while the MIDlet has not called notifyDestroyed. */
    public static boolean isRunning(MIDlet midlet) {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    public static Vector commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    public static Command command(Displayable d, String label) throws Exception {
        Vector commands = commands(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    /** Presses the command with this label on the current screen. */
    public static void press(String label) throws Exception {
        Displayable d = current();
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        access.getDisplayAccess().commandAction(command(d, label), d);
    }

    /** Reads a field of the program's own objects, as the program itself joined them. */
    public static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // weiter in der Oberklasse
            }
        }
        throw new AssertionError("no field " + name);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition c) throws Exception {
        waitFor(c, 10000);
    }

    /** Waits until the condition holds; an exception counts as not yet. */
    public static void waitFor(Condition c, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!holds(c)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    private static boolean holds(Condition c) {
        try {
            return c.holds();
        } catch (Exception e) {
            return false;
        }
    }
}
