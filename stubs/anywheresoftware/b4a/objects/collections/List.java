// Replacement of B4A's anywheresoftware.b4a.objects.collections.List, written for this app.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

public class List {
    private java.util.List<Object> list;

    public void Initialize() {
        list = new ArrayList<>();
    }

    /** Takes over the items of another list. */
    public void Initialize2(List other) {
        list = other.list;
    }

    public void Add(Object item) {
        list.add(item);
    }

    public Object Get(int index) {
        return list.get(index);
    }

    public java.util.List<Object> getObject() {
        return list;
    }
}
