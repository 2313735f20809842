// Replacement of B4A's anywheresoftware.b4a.B4AActivity, written for this app: what a B4A activity
// offers the runtime.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
