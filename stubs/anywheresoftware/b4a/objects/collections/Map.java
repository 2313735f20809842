// Replacement of B4A's anywheresoftware.b4a.objects.collections.Map, written for this app.
package anywheresoftware.b4a.objects.collections;

import java.util.HashMap;

public class Map {
    private java.util.Map<Object, Object> map;

    public void Initialize() {
        map = new HashMap<>();
    }
}
