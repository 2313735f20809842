// Replacement of B4A's anywheresoftware.b4a.keywords.Bit, written for this app: bitwise keywords.
package anywheresoftware.b4a.keywords;

public class Bit {
    public static int Or(int n1, int n2) {
        return n1 | n2;
    }
}
