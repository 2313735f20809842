// Replacement of B4A's anywheresoftware.b4a.keywords.LayoutValues, written for this app: the screen's
// size in pixels.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
    public int Width;
    public int Height;
    public float Scale;

    @Override
    public String toString() {
        return Width + " x " + Height + ", scale = " + Scale;
    }
}
