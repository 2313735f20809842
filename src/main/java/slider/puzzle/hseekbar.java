package slider.puzzle;

import android.graphics.Color;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/**
 * Class module: a horizontal seek bar with values 0 to max, drawn as a track and a knob on a panel.
 */
public class hseekbar {
    private BA ba;
    public Common __c = null;
    public BA _parentba = null;
    public Object _callback = null;
    public String _eventname = "";
    public PanelWrapper _pnl = null;
    public CanvasWrapper _cvs = null;
    public int _max = 0;
    public int _value = 0;

    /**
     * Builds the bar on a panel of width x height pixels. Its ValueChanged event is raised through
     * the given BA as eventName_ValueChanged.
     */
    public String _initialize(BA _ba, Object callback, String eventName, int width, int height, int max)
            throws Exception {
        ba = new BA(_ba, this);
        _parentba = _ba;
        _callback = callback;
        _eventname = eventName;
        _max = max;
        _value = 0;
        _pnl = new PanelWrapper();
        _pnl.Initialize(ba, "pnl");
        _pnl.setWidth(width);
        _pnl.setHeight(height);
        _cvs = new CanvasWrapper();
        _cvs.Initialize(_pnl.getObject());
        _draw();
        return "";
    }

    public PanelWrapper _asview() throws Exception {
        return _pnl;
    }

    /**
     * Sets the value and redraws without raising the event.
     */
    public String _setvalue(int value) throws Exception {
        _value = value;
        _draw();
        return "";
    }

    /**
     * The canvas keeps the size given to _initialize and is stretched over the panel's final size,
     * so the knob stays at value / max of the track.
     */
    public String _draw() throws Exception {
        int width = _cvs.getBitmap().getWidth();
        int height = _cvs.getBitmap().getHeight();
        int knob = (int) (height / 2.0);
        int left = (int) ((double) _value / _max * (width - knob));
        CanvasWrapper.RectWrapper rect = new CanvasWrapper.RectWrapper();
        _cvs.DrawColor(Color.TRANSPARENT);
        rect.Initialize((int) (knob / 2.0), (int) (height * 0.4), width - (int) (knob / 2.0), (int) (height * 0.6));
        _cvs.DrawRect(rect.getObject(), Colors.RGB(160, 160, 160), true, 1.0F);
        rect.Initialize(left, 0, left + knob, height);
        _cvs.DrawRect(rect.getObject(), Colors.RGB(255, 152, 0), true, 1.0F);
        _pnl.Invalidate();
        return "";
    }

    /**
     * A touch or drag sets the value from x, clamped to 0..max; a change redraws and raises
     * ValueChanged(value, true).
     */
    public String _pnl_touch(int action, float x, float y) throws Exception {
        int value = (int) (x / _pnl.getWidth() * _max + 0.5);
        if (value < 0) {
            value = 0;
        }
        if (value > _max) {
            value = _max;
        }
        if (value != _value) {
            _value = value;
            _draw();
            _parentba.raiseEvent(_pnl.getObject(), _eventname + "_ValueChanged", _value, true);
        }
        return "";
    }
}
