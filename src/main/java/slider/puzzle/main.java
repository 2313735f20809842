/*
 * Runs a sliding-picture puzzle as one full-screen activity whose views are all built in code once
 * the first layout pass has given real sizes. The BA runtime raises events by lowercase name, so
 * handlers such as _btnshow_click or _tmrgrid_tick are called by name and reach per-instance state
 * only through the static mostCurrent. A chosen image is cut into grid.bmp pieces, each cell's tag
 * names the piece it shows, touch handlers move tags between cells, and _scangrid calls the puzzle
 * solved when the tags run 0, 1, 2 and so on in row-major order. A 20 ms timer redraws the grid
 * surface, a 1 s timer drives the clock, and _savegame and _loadgame keep tags and settings in a
 * text list on external storage. Startup runs onCreate, then WaitForLayout until the root view is
 * measured, then afterFirstLayout, _globals, activity_create and finally _initapp.
 */
package slider.puzzle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.HorizontalScrollViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import com.rootsoft.bitmaplibrary.BitmapLibrary;

import flm.b4a.accelerview.AcceleratedCanvas;
import flm.b4a.accelerview.AcceleratedSurface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handlers are static and work on the fields of mostCurrent, so they depend on _globals and
 * _initapp having filled those fields and on mostCurrent being non-null, which onPause ends.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Set false by each onCreate and true once WaitForLayout sees a measured layout; it keeps a
     * still-pending WaitForLayout from running afterFirstLayout a second time.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = false;
    /**
     * The instance that handlers act on. onCreate and onResume set it, onPause clears it, and
     * afterFirstLayout and ResumeMessage compare against it so that an instance already replaced
     * does nothing.
     */
    public static main mostCurrent;
    /**
     * Weak reference to an instance that was paused without finishing; a later onCreate finishes
     * it so two main activities do not run side by side.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime built only on the first onCreate. It outlives activity recreation,
     * holds the registered handler methods, and is what every raiseEvent call, timer and media
     * player here is bound to.
     */
    public static BA processBA;
    /**
     * True until the first activity_create has been raised; onCreate uses it to choose between
     * building processBA and finishing the previous instance, and _activity_create receives it as
     * firstTime.
     */
    static boolean isFirst = true;
    /**
     * Makes _process_globals and shuffle._process_globals run once per process even though
     * afterFirstLayout runs for every new instance.
     */
    private static boolean processGlobalsRun = false;
    public static Phone _phonedata = null;
    /**
     * Steps _tmranimatepanel_tick every 5 ms while a panel slide is running; _animatepanel enables
     * it and the tick disables it when no slot is active.
     */
    public static Timer _tmranimatepanel = null;
    public static Timer _tmrcustompanel = null;
    /**
     * Redraws the puzzle surface every 20 ms while a game is on screen; _initnewgame enables it
     * and each way of leaving the grid disables it.
     */
    public static Timer _tmrgrid = null;
    /**
     * Five shared media players loaded in _initsounds; being process-level, they are released
     * through _releasesounds before ExitApplication.
     */
    public static _mdptype _mdp = null;
    /**
     * Gates every effect sound; _initsounds turns it on and the menu's sound entry flips it
     * through _soundclick.
     */
    public static boolean _playsound = false;
    /**
     * Gates the looping background music that _initnewgame starts and a cancelled exit dialog
     * resumes.
     */
    public static boolean _playmusic = false;
    /**
     * Folder under the external storage root holding saved.txt, the copied custom image 1.jpg, the
     * saved custom image 2.jpg and the scratch file rotate.jpg; set by _createfolders.
     */
    public static String _directory = "";
    /**
     * Direction multipliers set in _initslidingpanels: left and up are -1, right and down are 1,
     * so a panel's step per tick is the multiplier times a screen-scaled distance.
     */
    public static int _swipe_left = 0;
    public static int _swipe_right = 0;
    public static int _swipe_up = 0;
    public static int _swipe_down = 0;
    /**
     * Panel indices assigned 0 to 4 in _initslidingpanels.
     */
    public static int _pnl_main = 0;
    public static int _pnl_play = 0;
    public static int _pnl_grid = 0;
    public static int _pnl_theme = 0;
    public static int _pnl_help = 0;
    /**
     * Wrapper for this instance's window, created in afterFirstLayout; onPause uses its being
     * non-null to tell whether setup ever ran.
     */
    ActivityWrapper _activity;
    /**
     * Per-instance runtime bound to layout; views and dialogs are created against it, while timers
     * and players use processBA.
     */
    BA activityBA;
    /**
     * Root view; WaitForLayout polls its width to learn when real sizes are known.
     */
    BALayout layout;
    /**
     * Items gathered by addMenuItem and turned into real entries in onCreateOptionsMenu.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cache of whether the keypress and keyup handlers exist, looked up on the first key event and
     * reused afterwards.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * Ad banner placed 320 by 50 dip at the top centre in _initscreen; every full-screen panel
     * starts 50 dip down to leave it room.
     */
    public AdViewWrapper _adview1 = null;
    public Map _mapsound = null;
    /**
     * Clock and move-counter state drawn in the right half of the grid's button bar.
     */
    public _clocktype _clock = null;
    /**
     * Screen metrics from _initscreen; x and y are the layout size in pixels and most view
     * positions derive from them.
     */
    public _screendata _screen = null;
    /**
     * Two slide slots for _animatepanel: slot 0 holds the panel leaving, slot 1 the panel
     * arriving.
     */
    public _anmpaneldata[] _anmpanel = null;
    public PanelWrapper _visiblepanel = null;
    /**
     * Categories, thumbnails, custom-image state and maxBitmaps, the number of pieces in the
     * current grid.
     */
    public _themetype _theme = null;
    /**
     * Five-strip sliding menu drawn on its own accelerated surface.
     */
    public _menutype _menu = null;
    /**
     * Difficulty panel state; current is the seek-bar value and gameType is 0 for the classic game
     * with one blank and 1 for the full game where whole rows and columns wrap round.
     */
    public _difficultytype _difficulty = null;
    /**
     * Current puzzle: size in cells, cell size in pixels, piece bitmaps, overlays and the classic
     * move range.
     */
    public _gridtype _grid = null;
    /**
     * Placeholder bitmap from bmpNull.png; every grid.bmp slot starts as a copy of it and the
     * classic game's last piece is replaced by it to form the blank.
     */
    public CanvasWrapper.BitmapWrapper _bmpnull = null;
    /**
     * Per-gesture touch state shared by the grid touch handler, the move handlers and the delay
     * timer.
     */
    public _touchtype _touch = null;
    /**
     * Cells indexed [column][row], sized for the 20 by 30 maximum grid; only the first grid.x
     * columns and grid.y rows are used, and each tag is the grid.bmp index of the piece the cell
     * shows.
     */
    public _celltype[][] _cell = null;
    /**
     * Per column, [0] is an extra cell drawn just above the top row and [1] one just below the
     * bottom row, so the piece wrapping round stays visible while a column is dragged in the full
     * game.
     */
    public _celltype[][] _cellseedx = null;
    /**
     * Per row, [0] is an extra cell drawn just left of the first column and [1] one just right of
     * the last, used the same way for dragged rows.
     */
    public _celltype[][] _cellseedy = null;
    public shuffle _shuffle = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On the first launch the process runtime is built and the handler methods registered; on
        // later launches processBA already exists, and the stale paused instance, if any, is
        // finished instead.
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "slider.puzzle", "slider.puzzle.main");
            processBA.loadHtSubs(getClass());
            // Device density used by every DipToCurrent conversion.
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (main).");
                previous.finish();
            }
        }
        // Window features must be requested before setContentView, so the title and fullscreen
        // settings come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mostCurrent = this;
        // Drops the previous instance's activity runtime so process-level code cannot reach a dead
        // activity before afterFirstLayout publishes the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // The root layout has no size yet; WaitForLayout polls every 5 ms and then calls
        // afterFirstLayout, so all setup that reads view or screen sizes sees measured values.
        afterFirstLayout = false;
        BA.handler.postDelayed(new WaitForLayout(), 5L);
    }

    /**
     * Creates the per-instance runtime and raises globals, activity_create and activity_resume, in
     * that order.
     */
    private void afterFirstLayout() {
        // Does nothing if another instance became current while this one waited for layout.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "slider.puzzle", "slider.puzzle.main");
            // Hands the new activity runtime to the process runtime as a weak reference, so it
            // does not keep the activity alive.
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // Shell-mode branch raises extra SHELL and CREATE events and rebinds the activity
            // wrapper before the normal setup.
            if (BA.shellMode) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "slider.puzzle.main", processBA, activityBA,
                        _activity, Common.Density);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals once, then this instance's globals, then activity_create: _initapp,
            // run from activity_create, fills the objects _globals allocates, so this order cannot
            // change.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Cleared only after create so the handler still sees true on the first launch.
            isFirst = false;
            // App code ran since the first check, so resume is raised only if this instance is
            // still current.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // On API 11 and later the options menu is rebuilt so items added during
                        // create appear; the call goes through reflection and a failure is only
                        // printed.
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // List created on first use.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // With no items gathered, false means no options menu is shown.
        if (menuItems == null) {
            return false;
        }
        for (B4AMenuItem item : menuItems) {
            MenuItem menuItem = menu.add(item.title);
            if (item.drawable != null) {
                menuItem.setIcon(item.drawable);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Items flagged addToBar are shown in the action bar when there is room;
                    // setShowAsAction is reached by reflection.
                    if (item.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class)
                                .invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A click raises "<eventname>_click" in lowercase, with the item title as sender.
            menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded only when a windowfocuschanged handler exists.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Looked up once per instance.
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // On API 18 and later Back is consumed at once and the handler runs on a later message
            // through HandleKeyDelayed, which may finish the activity; other keys are handled at
            // once and fall to the default handling when the handler declines them.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = keyCode;
                BA.handler.post(delayed);
                return true;
            }
            if (new HandleKeyDelayed().runDirectly(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            // A null result counts as handled, as does true; only an explicit false passes the key
            // on.
            Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (handled == null || handled) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent; no event is raised.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // _activity is still null if pause comes before afterFirstLayout, and then nothing is
        // raised.
        if (_activity != null) {
            // Open dialogs close before the pause event runs.
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            // The pause handler receives isFinishing as UserClosed.
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            processBA.setActivityPaused(true);
            // From here on, handlers cannot reach this instance.
            mostCurrent = null;
            if (!activityBA.activity.isFinishing()) {
                // Kept so that a newly created instance can finish this one.
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing is left to finish once this instance is destroyed.
        previousOne = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the posted message runs, so ResumeMessage finds this instance current unless
        // it is paused again first.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On the first creation activityBA is still null here, and afterFirstLayout raises resume
        // itself.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of started activities, such as the content chooser opened by
        // _lblcustomimage_click, go to the process runtime, which routes them back to their
        // callers.
        processBA.onActivityResult(requestCode, resultCode, data);
    }

    private static void initializeGlobals() {
        // Dispatched by name to _globals.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    public static boolean isAnyActivityVisible() {
        // True between onCreate or onResume and the next onPause.
        return mostCurrent != null;
    }

    /**
     * Paints the puzzle each time _tmrgrid_tick invalidates the surface, every 20 ms. Each cell
     * draws grid.bmp[tag] scaled into its current rect, which a drag may have moved away from its
     * slot; in the full game the wrap cells of each row and column are drawn as well, after the
     * cells they border.
     */
    public static String _acsf_draw(AcceleratedCanvas canvas) throws Exception {
        canvas.DrawColor(Color.TRANSPARENT);
        // Rows form the outer loop, so cells are drawn in row-major order and later cells cover
        // earlier ones where rects overlap during a drag.
        int lastRow = mostCurrent._grid.y - 1;
        for (int y = 0; y <= lastRow; y++) {
            int lastColumn = mostCurrent._grid.x - 1;
            for (int x = 0; x <= lastColumn; x++) {
                // In classic mode a transparent rect goes under the empty piece before its null
                // bitmap is drawn.
                if (mostCurrent._difficulty.gameType == 0
                        && mostCurrent._cell[x][y].tag == mostCurrent._theme.maxBitmaps - 1) {
                    canvas.DrawRect(mostCurrent._cell[x][y].tRect, Color.TRANSPARENT, true, 1.0F, false);
                }
                // A null source rect draws the whole piece bitmap stretched into the destination
                // rect.
                canvas.DrawBitmap(mostCurrent._grid.bmp[mostCurrent._cell[x][y].tag], (Rect) Common.Null,
                        mostCurrent._cell[x][y].tRect.getObject());
                // Each column's above and below wrap cells are drawn once per frame, during the
                // pass over the first row.
                if (y == 0 && mostCurrent._difficulty.gameType == 1) {
                    canvas.DrawBitmap(mostCurrent._grid.bmp[mostCurrent._cellseedx[x][0].tag],
                            (Rect) Common.Null, mostCurrent._cellseedx[x][0].tRect.getObject());
                    canvas.DrawBitmap(mostCurrent._grid.bmp[mostCurrent._cellseedx[x][1].tag],
                            (Rect) Common.Null, mostCurrent._cellseedx[x][1].tRect.getObject());
                }
            }
            // Each row's left and right wrap cells are drawn after all its cells.
            if (mostCurrent._difficulty.gameType == 1) {
                canvas.DrawBitmap(mostCurrent._grid.bmp[mostCurrent._cellseedy[0][y].tag], (Rect) Common.Null,
                        mostCurrent._cellseedy[0][y].tRect.getObject());
                canvas.DrawBitmap(mostCurrent._grid.bmp[mostCurrent._cellseedy[1][y].tag], (Rect) Common.Null,
                        mostCurrent._cellseedy[1][y].tRect.getObject());
            }
        }
        return "";
    }

    /**
     * Routes grid touches by action: a move goes to _updategrid, a down to _initnewtouch and an up
     * to the release steps. Touches are ignored while the source overlay covers the grid, which
     * includes the picture shown after a solve.
     */
    public static String _acsf_touch(int action, int x, int y, Object motionEvent) throws Exception {
        if (Common.Not(mostCurrent._grid.showingSource)) {
            // switchObjectToInt returns the position of action in the array, so 0 is move, 1 is
            // down and 2 is up.
            switch (BA.switchObjectToInt(action,
                    new Object[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})) {
                case 0:
                    _updategrid(x, y);
                    break;
                case 1:
                    _initnewtouch(x, y);
                    break;
                case 2:
                    // Classic release: if a range was found, the cells are dragged one last time
                    // with release set, which swaps them when past half a cell and snaps the range
                    // back to slot positions.
                    if (mostCurrent._difficulty.gameType == 0) {
                        if (mostCurrent._grid.rangeSet) {
                            if (mostCurrent._touch.updatingColumn) {
                                _updatecelly(x, y, true);
                            } else {
                                _updatecellx(x, y, true);
                            }
                        }
                    } else if (mostCurrent._touch.updatingColumn) {
                        _resetcolumn(true);
                    } else {
                        _resetrow(true);
                    }
                    // The next gesture must choose its axis again, so the direction flag and delay
                    // timer are reset here.
                    mostCurrent._touch.directionChosen = false;
                    mostCurrent._touch.tmrDelay.setEnabled(false);
                    // Every lift checks for a solved grid.
                    if (_scangrid()) {
                        _gridsolved();
                    }
                    break;
                default:
                    break;
            }
        }
        return "";
    }

    public static String _acsfslidingmenu_draw(AcceleratedCanvas canvas) throws Exception {
        // Draws the five menu strips into their rects; _moveslidingmenu shifts those rects
        // sideways to open or close the menu.
        int lastPanel = mostCurrent._menu.maxPanels - 1;
        for (int i = 0; i <= lastPanel; i++) {
            canvas.DrawBitmap(mostCurrent._menu.bmp[i], (Rect) Common.Null, mostCurrent._menu.tRect[i].getObject());
        }
        return "";
    }

    public static String _acsfslidingmenu_touch(int action, int x, int y, Object motionEvent) throws Exception {
        // Touches are ignored while the difficulty panel is open or the menu is animating.
        if (Common.Not(mostCurrent._difficulty.active) && Common.Not(mostCurrent._menu.active)) {
            switch (BA.switchObjectToInt(action,
                    new Object[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})) {
                // Case 2 is the third array entry, ACTION_UP, so a menu entry fires when the finger
                // lifts, not on touch down.
                case 2:
                    if (Common.Not(mostCurrent._menu.active)) {
                        _evaluateslidingmenu(x, y);
                    }
                    break;
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Starts one run of the strip animation: each 20 ms tick of the menu timer moves the strips a
     * step for six frames. Whether they slide apart to reveal what lies beneath or slide together
     * to cover it depends on the dX signs, which _resetslidingmenu flips after each run; hidePanel
     * is moved off screen when a covering run ends.
     */
    public static String _activateslidingmenu(PanelWrapper hidePanel) throws Exception {
        mostCurrent._menu.active = true;
        // The image preview is hidden while the strips move.
        mostCurrent._menu.imvChoose.setVisible(false);
        // A finished reveal moved the menu panel above the screen; putting it back 50 dip down,
        // under the ad, makes the strips visible for this run.
        mostCurrent._menu.pnl.setTop(Common.DipToCurrent(50));
        mostCurrent._menu.frame = 0;
        mostCurrent._menu.hidePanel = hidePanel;
        mostCurrent._menu.tmr.setEnabled(true);
        if (_playsound) {
            _mdp.swipe.Play();
        }
        return "";
    }

    public static String _activity_create(boolean firstTime) throws Exception {
        // Loads the designer layout, then _initapp adds every game view in code.
        mostCurrent._activity.LoadLayout("main", mostCurrent.activityBA);
        _initapp();
        return "";
    }

    /**
     * Returns true to consume a key. Back asks to exit; the volume keys move the music stream by
     * one step and are consumed, but at zero or at maximum they return false and the key falls
     * through to the default handling.
     */
    public static boolean _activity_keypress(int keyCode) throws Exception {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            _exitgame();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            float volume = Phone.GetVolume(AudioManager.STREAM_MUSIC);
            if (volume > 0.0F) {
                // The new level is truncated to a whole step.
                Phone.SetVolume(AudioManager.STREAM_MUSIC, (int) (volume - 1.0F), true);
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            float volume = Phone.GetVolume(AudioManager.STREAM_MUSIC);
            if (volume < Phone.GetMaxVolume(AudioManager.STREAM_MUSIC)) {
                Phone.SetVolume(AudioManager.STREAM_MUSIC, (int) (volume + 1.0F), true);
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving the app ends the process: a game in progress is saved first, then the players are
     * released. While the content chooser is open this is skipped, because the chooser's own
     * screen pauses this activity and its result must come back here.
     */
    public static String _activity_pause(boolean userClosed) throws Exception {
        if (Common.Not(mostCurrent._theme.ccOpen)) {
            if (mostCurrent._grid.active) {
                _savegame();
            }
            _releasesounds();
            Common.ExitApplication();
        }
        return "";
    }

    public static String _activity_resume() throws Exception {
        return "";
    }

    /**
     * Places pnl at the start position for slot index and marks the slot active;
     * _tmranimatepanel_tick then moves it. oX and oY are swipe multipliers; a value equal to
     * neither constant gives no start offset on that axis.
     */
    public static String _animatepanel(PanelWrapper pnl, int oX, int oY, int index) throws Exception {
        mostCurrent._anmpanel[index].active = true;
        mostCurrent._anmpanel[index].pnl = pnl;
        mostCurrent._anmpanel[index].oX = oX;
        mostCurrent._anmpanel[index].oY = oY;
        mostCurrent._anmpanel[index].count = 0;
        // Slot 0 starts on screen; slot 1 starts a screen width away on the side it comes from, so
        // a leftward slide brings the arriving panel in from the right. Example: screen.x 480 and
        // oX -1 put the arriving panel at left 480.
        if (oX == _swipe_left) {
            if (index == 0) {
                mostCurrent._anmpanel[index].pnl.setLeft(0);
            } else {
                mostCurrent._anmpanel[index].pnl.setLeft((int) mostCurrent._screen.x);
            }
        } else if (oX == _swipe_right) {
            if (index == 0) {
                mostCurrent._anmpanel[index].pnl.setLeft(0);
            } else {
                mostCurrent._anmpanel[index].pnl.setLeft((int) -mostCurrent._screen.x);
            }
        }
        // Same vertically: a downward slide starts the arriving panel one screen height above, an
        // upward one a screen height below.
        if (oY == _swipe_down) {
            if (index == 0) {
                mostCurrent._anmpanel[index].pnl.setTop(0);
            } else {
                mostCurrent._anmpanel[index].pnl.setTop((int) -mostCurrent._screen.y);
            }
        } else if (oY == _swipe_up) {
            if (index == 0) {
                mostCurrent._anmpanel[index].pnl.setTop(0);
            } else {
                mostCurrent._anmpanel[index].pnl.setTop((int) mostCurrent._screen.y);
            }
        }
        // Only slot 1 starts the timer, so a slot-0 call alone moves nothing until slot 1 is set
        // up.
        if (index == 1) {
            _tmranimatepanel.setEnabled(true);
        }
        return "";
    }

    public static String _btndifficultycancel_click() throws Exception {
        if (_playsound) {
            _mdp.click.Play();
        }
        // Moves the panel off the right edge and frees the menu for touches; no game starts.
        mostCurrent._difficulty.pnl.setLeft((int) mostCurrent._screen.x);
        mostCurrent._difficulty.active = false;
        return "";
    }

    public static String _btndifficultyclassic_click() throws Exception {
        if (_playsound) {
            _mdp.click.Play();
        }
        // Classic game; the check mark moves to 10% of the panel width, the left edge of the
        // Classic button.
        mostCurrent._difficulty.gameType = 0;
        mostCurrent._difficulty.imvSelected.setLeft((int) (mostCurrent._difficulty.pnl.getWidth() * 0.1));
        mostCurrent._difficulty.imvSelected.BringToFront();
        mostCurrent._difficulty.pnl.setLeft((int) mostCurrent._screen.x);
        mostCurrent._difficulty.active = false;
        // Columns are the bar value plus 3, as the label shows; the default value 2 gives 5
        // columns. Rows come later from the image in _loadimage.
        mostCurrent._grid.x = mostCurrent._difficulty.current + 3;
        // A fresh shuffle is wanted even if a saved game was loaded earlier.
        mostCurrent._grid.fromSaved = false;
        _initnewgame();
        return "";
    }

    public static String _btndifficultyfull_click() throws Exception {
        if (_playsound) {
            _mdp.click.Play();
        }
        // Full game; the check mark moves to 40% of the width, under the Full button.
        mostCurrent._difficulty.gameType = 1;
        mostCurrent._difficulty.imvSelected.setLeft((int) (mostCurrent._difficulty.pnl.getWidth() * 0.4));
        mostCurrent._difficulty.imvSelected.BringToFront();
        mostCurrent._difficulty.pnl.setLeft((int) mostCurrent._screen.x);
        mostCurrent._difficulty.active = false;
        mostCurrent._grid.x = mostCurrent._difficulty.current + 3;
        mostCurrent._grid.fromSaved = false;
        _initnewgame();
        return "";
    }

    public static String _btnexitgame_click() throws Exception {
        // Ignored while the menu is animating.
        if (Common.Not(mostCurrent._menu.active)) {
            if (_playsound) {
                _mdp.click.Play();
            }
            // Music and clock stop before the dialog so the time spent deciding is not counted.
            _mdp.bg.Pause();
            mostCurrent._clock.tmr.setEnabled(false);
            // Msgbox2 gives positive for Yes, negative for the third button, and any other result
            // for Cancel or dismissal.
            int result = Common.Msgbox2("Save first?", "Quit and exit puzzle.", "Yes", "Cancel", "No, just exit.",
                    (Bitmap) Common.Null, mostCurrent.activityBA);
            // "No, just exit" leaves without saving: redraw stops, the grid is marked inactive so
            // a pause will not save it, and the menu slides over the grid.
            if (result == DialogInterface.BUTTON_NEGATIVE) {
                _tmrgrid.setEnabled(false);
                mostCurrent._grid.active = false;
                _activateslidingmenu(mostCurrent._grid.pnl);
            } else if (result == DialogInterface.BUTTON_POSITIVE) {
                _savegame();
                _tmrgrid.setEnabled(false);
                mostCurrent._grid.active = false;
                _activateslidingmenu(mostCurrent._grid.pnl);
            } else {
                // Cancel returns to the game with the clock, and the music if enabled, running
                // again.
                mostCurrent._clock.tmr.setEnabled(true);
                if (_playmusic) {
                    _mdp.bg.Play();
                    _mdp.bg.setLooping(true);
                }
            }
        }
        return "";
    }

    public static String _btnexittheme_click() throws Exception {
        if (Common.Not(mostCurrent._menu.active)) {
            // Slides the menu back over the theme panel, which goes off screen when the run ends.
            _activateslidingmenu(mostCurrent._theme.pnl);
        }
        return "";
    }

    /**
     * Toggles the grid-line overlay by moving imvGrid between left 0 and the right edge; ignored
     * while the source overlay is up.
     */
    public static String _btngrid_click() throws Exception {
        if (_playsound) {
            _mdp.click.Play();
        }
        if (Common.Not(mostCurrent._grid.showingSource)) {
            if (mostCurrent._grid.showingGrid) {
                mostCurrent._grid.imvGrid.setLeft((int) mostCurrent._screen.x);
                mostCurrent._grid.showingGrid = false;
            } else {
                mostCurrent._grid.imvGrid.BringToFront();
                mostCurrent._grid.imvGrid.setLeft(0);
                mostCurrent._grid.showingGrid = true;
            }
        }
        return "";
    }

    /**
     * Asks to start over; Yes reshuffles the same image and shows Ready, which resets clock and
     * count, and any other answer resumes the clock.
     */
    public static String _btnredo_click() throws Exception {
        if (Common.Not(mostCurrent._grid.showingSource)) {
            if (_playsound) {
                _mdp.click.Play();
            }
            mostCurrent._clock.tmr.setEnabled(false);
            int result = Common.Msgbox2("", "start Over?", "Yes", "Cancel", "", (Bitmap) Common.Null,
                    mostCurrent.activityBA);
            if (result == DialogInterface.BUTTON_POSITIVE) {
                _initnewgrid(true);
            } else {
                mostCurrent._clock.tmr.setEnabled(true);
            }
        }
        return "";
    }

    /**
     * Toggles the preview overlay; once the puzzle is solved, tapping it offers a new game instead
     * of hiding the picture.
     */
    public static String _btnshow_click() throws Exception {
        if (_playsound) {
            _mdp.click.Play();
        }
        if (mostCurrent._grid.showingSource) {
            if (mostCurrent._grid.solved) {
                _continuenewgame();
            } else {
                mostCurrent._grid.imvSource.setLeft((int) mostCurrent._screen.x);
                mostCurrent._grid.showingSource = false;
            }
        } else {
            // The overlay is darkened with translucent black and the source is drawn half size in
            // the middle: on a 720-pixel screen with a 1000-pixel cell area the rect runs 180 to
            // 540 across and 250 to 750 down.
            CanvasWrapper.RectWrapper rect = new CanvasWrapper.RectWrapper();
            mostCurrent._grid.cvsSource.DrawColor(Color.TRANSPARENT);
            mostCurrent._grid.cvsSource.DrawColor(Colors.ARGB(190, 0, 0, 0));
            rect.Initialize(0, 0, (int) mostCurrent._screen.x, mostCurrent._grid.imvSource.getHeight());
            rect.setLeft((int) (mostCurrent._screen.x / 4.0));
            rect.setRight((int) (mostCurrent._screen.x * 0.75));
            rect.setTop((int) (mostCurrent._grid.pnlCell.getHeight() / 4.0));
            rect.setBottom((int) (mostCurrent._grid.pnlCell.getHeight() * 0.75));
            mostCurrent._grid.cvsSource.DrawBitmap(mostCurrent._grid.bmpSource.getObject(), (Rect) Common.Null,
                    rect.getObject());
            // The overlay shows by moving to left 0 on top; hiding moves it to screen.x.
            mostCurrent._grid.imvSource.BringToFront();
            mostCurrent._grid.imvSource.setLeft(0);
            mostCurrent._grid.showingSource = true;
        }
        return "";
    }

    /**
     * All category buttons share this handler; each button's tag, set in _initthemedata, is its
     * category index.
     */
    public static String _btnthemecategory_click() throws Exception {
        ButtonWrapper button = new ButtonWrapper();
        button.setObject((Button) Common.Sender(mostCurrent.activityBA));
        _loadcategory((int) BA.ObjectToNumber(button.getTag()));
        return "";
    }

    public static String _ccimage_result(boolean success, String dir, String fileName) throws Exception {
        // Cleared before anything else, so pauses save and exit again even when the choice failed.
        mostCurrent._theme.ccOpen = false;
        if (success) {
            // The chosen file is copied into the app folder as 1.jpg and loaded from there;
            // customImage makes _loadimage and _savegame use bmpSource instead of an asset.
            File.Copy(dir, fileName, File.getDirRootExternal(), _directory + "/1.jpg");
            mostCurrent._theme.customImage = true;
            mostCurrent._grid.bmpSource = Common.LoadBitmap(File.getDirRootExternal(), _directory + "/1.jpg");
            _updateimagechoice(mostCurrent._grid.bmpSource);
            // Slides the menu back over the theme panel, as picking a bundled image does.
            _activateslidingmenu(mostCurrent._theme.pnl);
        }
        return "";
    }

    /**
     * Yes rebuilds the grid with the same image and game type; otherwise music and redraw stop, the
     * grid is no longer active, as after Exit, and the menu closes over the grid.
     */
    public static String _continuenewgame() throws Exception {
        int result = Common.Msgbox2("", "Play Again?", "Yes", "", "No", (Bitmap) Common.Null,
                mostCurrent.activityBA);
        if (result == DialogInterface.BUTTON_POSITIVE) {
            Common.Log("OK");
            _initnewgrid(true);
        } else {
            _mdp.bg.Pause();
            // With redraw stopped and active cleared, a later pause will not save the finished
            // game.
            _tmrgrid.setEnabled(false);
            mostCurrent._grid.active = false;
            _activateslidingmenu(mostCurrent._grid.pnl);
        }
        return "";
    }

    /**
     * Sets _directory and, when external storage is writable, creates the parent folder and then
     * the app folder under its root. The path is set either way, so later file calls all use the
     * same location.
     */
    public static String _createfolders() throws Exception {
        _directory = "examplestudio/sliderPuzzle";
        if (File.getExternalWritable()) {
            if (Common.Not(File.IsDirectory(File.getDirRootExternal(), "examplestudio"))) {
                File.MakeDir(File.getDirRootExternal(), "examplestudio");
            }
            if (Common.Not(File.IsDirectory(File.getDirRootExternal(), _directory))) {
                File.MakeDir(File.getDirRootExternal(), _directory);
            }
        }
        return "";
    }

    /**
     * Shows the column count, value plus 3, in the label: green up to 12 columns, red from 13 on,
     * that is values above 9. The text size is refit starting at the label's height, down to 5.
     */
    public static String _difficultybar_valuechanged(int value, boolean userChanged) throws Exception {
        mostCurrent._difficulty.current = value;
        mostCurrent._difficulty.lblDifficulty.setText(value + 3);
        if (value > 9) {
            mostCurrent._difficulty.lblDifficulty.setTextColor(Color.RED);
        } else {
            mostCurrent._difficulty.lblDifficulty.setTextColor(Color.GREEN);
        }
        _setlabeltextsize(mostCurrent._difficulty.lblDifficulty, mostCurrent._difficulty.lblDifficulty.getText(),
                mostCurrent._difficulty.lblDifficulty.getHeight(), 5.0F);
        return "";
    }

    /**
     * Shows or hides the banner; showing also requests a new ad and lifts the banner above other
     * views.
     */
    public static String _displayad(boolean show) throws Exception {
        mostCurrent._adview1.setVisible(show);
        mostCurrent._adview1.setEnabled(show);
        if (show) {
            mostCurrent._adview1.LoadAd();
            mostCurrent._adview1.BringToFront();
        }
        return "";
    }

    /**
     * Shows or hides pnl either at once, by visibility and left position, or through a slide. The
     * slide path leaves visibility unchanged, so a panel to be slid in must already be visible;
     * the ad is shown or hidden afterwards in both paths.
     */
    public static String _displaypanel(PanelWrapper pnl, boolean show, boolean showAd, boolean animate, int oX,
            int oY, int index, boolean instant) throws Exception {
        if (!animate) {
            pnl.setVisible(show);
        }
        pnl.setEnabled(show);
        if (show) {
            if (animate) {
                _animatepanel(pnl, oX, oY, index);
            } else {
                pnl.setLeft(0);
            }
        } else if (animate) {
            _animatepanel(pnl, oX, oY, index);
        } else {
            pnl.setLeft((int) mostCurrent._screen.x);
        }
        _displayad(showAd);
        return "";
    }

    public static String _displayreadymessage() throws Exception {
        // Waits for GO before starting the clock; any other result leaves it stopped.
        int result = Common.Msgbox2("", "Ready?", "GO!", "", "", (Bitmap) Common.Null, mostCurrent.activityBA);
        if (result == DialogInterface.BUTTON_POSITIVE) {
            // a new game starts the clock and move counter from scratch
            if (mostCurrent._menu.action == Colors.RGB(0, 38, 255)) {
                mostCurrent._clock.totalTime = -1;
                mostCurrent._clock.count = -1;
            }
            // Each call adds one, so a new game shows 0:00 and a count of 0. A loaded game stored
            // its values minus one, so these calls restore them: a saved 125 seconds and 14 moves
            // show 2:05 and 14.
            _updateclock();
            _updatecount();
            mostCurrent._clock.tmr.setEnabled(true);
        }
        return "";
    }

    /**
     * Puts the theme panel at left 0 behind everything, then slides the menu strips apart to
     * reveal it.
     */
    public static String _displaythemepanel() throws Exception {
        if (_playsound) {
            _mdp.click.Play();
        }
        mostCurrent._theme.pnl.SendToBack();
        mostCurrent._theme.pnl.setLeft(0);
        mostCurrent._theme.scvCategory.setScrollPosition(75);
        mostCurrent._theme.ccOpen = false;
        _activateslidingmenu(mostCurrent._theme.pnl);
        return "";
    }

    /**
     * Draws one glyph into a slot clock.width wide starting at left. tRect keeps that slot
     * afterwards, so callers pass tRect.getRight() to place the next glyph right after it.
     */
    public static String _drawtime(float left, CanvasWrapper.BitmapWrapper bmp) throws Exception {
        mostCurrent._clock.tRect.setLeft((int) left);
        mostCurrent._clock.tRect.setRight((int) (mostCurrent._clock.tRect.getLeft() + mostCurrent._clock.width));
        mostCurrent._clock.cvs.DrawBitmap(bmp.getObject(), (Rect) Common.Null, mostCurrent._clock.tRect.getObject());
        return "";
    }

    /**
     * Maps a lifted touch on the menu to an entry by reading the colour under it in the hidden
     * touch map; the entries, in order, are theme picker, new game, load, sound toggle, exit and a
     * store search. The colour stays in menu.action, which _resetslidingmenu and
     * _displayreadymessage read later.
     */
    public static String _evaluateslidingmenu(float x, float y) throws Exception {
        // each menu entry is identified by its color in the touch map
        mostCurrent._menu.action = _getpaneltouchcolor(mostCurrent._menu.cvsTouch, x, y);
        Object[] actions = new Object[]{
                Colors.RGB(255, 216, 0),
                Colors.RGB(0, 38, 255),
                Colors.RGB(127, 106, 0),
                Colors.RGB(33, 0, 127),
                Colors.RGB(38, 127, 0),
                Colors.RGB(0, 255, 255)};
        switch (BA.switchObjectToInt(mostCurrent._menu.action, actions)) {
            case 0:
                _displaythemepanel();
                break;
            case 1:
                if (_playsound) {
                    _mdp.click.Play();
                }
                // New game only opens the difficulty panel; the game starts from its buttons.
                _getdifficulty();
                break;
            case 2:
                // Goes on only if saved.txt exists; otherwise _loadgame shows a message and
                // returns false.
                if (_loadgame()) {
                    if (_playsound) {
                        _mdp.click.Play();
                    }
                    // The menu preview is refreshed from the saved category and image index before
                    // the grid is built.
                    _getimagechoice(mostCurrent._theme.imageIndex);
                    _initnewgame();
                }
                break;
            case 3:
                if (_playsound) {
                    _mdp.click.Play();
                }
                Common.Log("SOUND");
                _soundclick();
                break;
            case 4:
                if (_playsound) {
                    _mdp.click.Play();
                }
                _exitgame();
                break;
            case 5:
                if (_playsound) {
                    _mdp.click.Play();
                }
                _wazumbiclick();
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Confirms, then releases the players and ends the process without saving.
     */
    public static String _exitgame() throws Exception {
        int result = Common.Msgbox2("Are you sure?", "Exit grid!", "Yes", "Cancel", "", (Bitmap) Common.Null,
                mostCurrent.activityBA);
        if (result == DialogInterface.BUTTON_POSITIVE) {
            _releasesounds();
            Common.ExitApplication();
        }
        return "";
    }

    /**
     * Classic game, horizontal drag: finds the run of pieces from the touched cell up to the blank
     * in the drag direction and leaves its ends in beginRange and endRange with rangeSet true. The
     * blank's tag is maxBitmaps - 1. Example, 5 by 5 grid, blank tag 24, row tags [3, 7, 1, 24,
     * 2], touch at column 0 dragging right: columns 1 and 2 hold pieces and column 3 the blank, so
     * beginRange 0 and endRange 2.
     */
    public static String _getcellrangex() throws Exception {
        // Touching the blank itself selects nothing.
        if (mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.activeY].tag
                < mostCurrent._theme.maxBitmaps - 1) {
            if (mostCurrent._touch.direction == 1) {
                // Nothing can move right from the last column.
                if (mostCurrent._grid.activeX == mostCurrent._grid.x - 1) {
                    mostCurrent._grid.rangeSet = false;
                } else {
                    // Right neighbour is a piece: scan right, extending endRange by one per piece;
                    // rangeSet stays false if no blank lies to the right.
                    if (mostCurrent._cell[mostCurrent._grid.activeX + mostCurrent._touch.direction][mostCurrent._grid.activeY].tag
                            != mostCurrent._theme.maxBitmaps - 1) {
                        mostCurrent._grid.beginRange = mostCurrent._grid.activeX;
                        mostCurrent._grid.endRange = mostCurrent._grid.activeX;
                        int lastColumn = mostCurrent._grid.x - 1;
                        for (int x = mostCurrent._grid.activeX + 1; x <= lastColumn; x++) {
                            if (mostCurrent._cell[x][mostCurrent._grid.activeY].tag
                                    == mostCurrent._theme.maxBitmaps - 1) {
                                mostCurrent._grid.rangeSet = true;
                                return "";
                            }
                            mostCurrent._grid.endRange = mostCurrent._grid.endRange + 1;
                        }
                        mostCurrent._grid.rangeSet = false;
                        return "";
                    }
                    // Right neighbour is the blank, so the range is the touched cell alone.
                    mostCurrent._grid.beginRange = mostCurrent._grid.activeX;
                    mostCurrent._grid.endRange = mostCurrent._grid.activeX;
                    mostCurrent._grid.rangeSet = true;
                }
            } else if (mostCurrent._grid.activeX == 0) {
                mostCurrent._grid.rangeSet = false;
            } else {
                // Leftward scan: endRange drops by one per piece, so it ends one column right of
                // the blank. Example: row [2, 24, 5, 6] touched at column 3 gives beginRange 3 and
                // endRange 2.
                if (mostCurrent._cell[mostCurrent._grid.activeX + mostCurrent._touch.direction][mostCurrent._grid.activeY].tag
                        != mostCurrent._theme.maxBitmaps - 1) {
                    mostCurrent._grid.beginRange = mostCurrent._grid.activeX;
                    mostCurrent._grid.endRange = mostCurrent._grid.activeX;
                    for (int x = mostCurrent._grid.activeX - 1; x >= 0; x--) {
                        if (mostCurrent._cell[x][mostCurrent._grid.activeY].tag == mostCurrent._theme.maxBitmaps - 1) {
                            mostCurrent._grid.rangeSet = true;
                            return "";
                        }
                        mostCurrent._grid.endRange = mostCurrent._grid.endRange - 1;
                    }
                    mostCurrent._grid.rangeSet = false;
                    return "";
                }
                // Left neighbour is the blank: a single-cell range.
                mostCurrent._grid.beginRange = mostCurrent._grid.activeX;
                mostCurrent._grid.endRange = mostCurrent._grid.activeX;
                mostCurrent._grid.rangeSet = true;
            }
        } else {
            mostCurrent._grid.rangeSet = false;
        }
        return "";
    }

    /**
     * Vertical form of _getcellrangex: rows take the place of columns and the scan runs down for
     * direction 1 and up for -1, with the same range conventions.
     */
    public static String _getcellrangey() throws Exception {
        if (mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.activeY].tag
                < mostCurrent._theme.maxBitmaps - 1) {
            if (mostCurrent._touch.direction == 1) {
                if (mostCurrent._grid.activeY == mostCurrent._grid.y - 1) {
                    mostCurrent._grid.rangeSet = false;
                } else {
                    if (mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.activeY
                            + mostCurrent._touch.direction].tag != mostCurrent._theme.maxBitmaps - 1) {
                        mostCurrent._grid.beginRange = mostCurrent._grid.activeY;
                        mostCurrent._grid.endRange = mostCurrent._grid.activeY;
                        int lastRow = mostCurrent._grid.y - 1;
                        for (int y = mostCurrent._grid.activeY + 1; y <= lastRow; y++) {
                            if (mostCurrent._cell[mostCurrent._grid.activeX][y].tag
                                    == mostCurrent._theme.maxBitmaps - 1) {
                                mostCurrent._grid.rangeSet = true;
                                return "";
                            }
                            mostCurrent._grid.endRange = mostCurrent._grid.endRange + 1;
                        }
                        mostCurrent._grid.rangeSet = false;
                        return "";
                    }
                    mostCurrent._grid.beginRange = mostCurrent._grid.activeY;
                    mostCurrent._grid.endRange = mostCurrent._grid.activeY;
                    mostCurrent._grid.rangeSet = true;
                }
            } else if (mostCurrent._grid.activeY == 0) {
                mostCurrent._grid.rangeSet = false;
            } else {
                if (mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.activeY
                        + mostCurrent._touch.direction].tag != mostCurrent._theme.maxBitmaps - 1) {
                    mostCurrent._grid.beginRange = mostCurrent._grid.activeY;
                    mostCurrent._grid.endRange = mostCurrent._grid.activeY;
                    for (int y = mostCurrent._grid.activeY - 1; y >= 0; y--) {
                        if (mostCurrent._cell[mostCurrent._grid.activeX][y].tag == mostCurrent._theme.maxBitmaps - 1) {
                            mostCurrent._grid.rangeSet = true;
                            return "";
                        }
                        mostCurrent._grid.endRange = mostCurrent._grid.endRange - 1;
                    }
                    mostCurrent._grid.rangeSet = false;
                    return "";
                }
                mostCurrent._grid.beginRange = mostCurrent._grid.activeY;
                mostCurrent._grid.endRange = mostCurrent._grid.activeY;
                mostCurrent._grid.rangeSet = true;
            }
        } else {
            mostCurrent._grid.rangeSet = false;
        }
        return "";
    }

    public static String _getdifficulty() throws Exception {
        // active blocks menu touches and the preview tap until one of the panel's buttons closes
        // it.
        mostCurrent._difficulty.active = true;
        mostCurrent._difficulty.pnl.BringToFront();
        mostCurrent._difficulty.pnl.setLeft(Common.PerXToCurrent(10.0F, mostCurrent.activityBA));
        return "";
    }

    /**
     * Records the chosen index and draws that image's thumbnail, <category>-<index>-th.jpg, into
     * the menu preview; _loadimage later loads the full image from the same name without -th.
     */
    public static String _getimagechoice(int imageIndex) throws Exception {
        mostCurrent._theme.imageIndex = imageIndex;
        _updateimagechoice(Common.LoadBitmap(File.getDirAssets(),
                mostCurrent._theme.category[mostCurrent._theme.categoryIndex] + "-"
                + BA.NumberToString(mostCurrent._theme.imageIndex) + "-th.jpg"));
        return "";
    }

    public static int _getpaneltouchcolor(CanvasWrapper cvs, float x, float y) throws Exception {
        // Returns the touch-map pixel under the finger, or 0 for negative coordinates, which
        // matches no menu entry.
        return x >= 0.0F && y >= 0.0F ? cvs.getBitmap().GetPixel((int) x, (int) y) : 0;
    }

    /**
     * Runs the process-level setup of this class and of shuffle once; checked exceptions are
     * rethrown unchecked.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                shuffle._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Allocates this instance's state; runs for every new instance, before activity_create. Cell
     * arrays are sized for the largest grid, 20 columns by 30 rows, and filled with fresh objects
     * so later code only has to call Initialize on them.
     */
    public static String _globals() throws Exception {
        mostCurrent._adview1 = new AdViewWrapper();
        _playsound = false;
        _playmusic = false;
        _directory = "";
        mostCurrent._mapsound = new Map();
        mostCurrent._clock = new _clocktype();
        mostCurrent._screen = new _screendata();
        // Two slots: leaving and arriving panel.
        mostCurrent._anmpanel = new _anmpaneldata[2];
        for (int i = 0; i < mostCurrent._anmpanel.length; i++) {
            mostCurrent._anmpanel[i] = new _anmpaneldata();
        }
        mostCurrent._visiblepanel = new PanelWrapper();
        _swipe_left = 0;
        _swipe_right = 0;
        _swipe_up = 0;
        _swipe_down = 0;
        _pnl_main = 0;
        _pnl_play = 0;
        _pnl_grid = 0;
        _pnl_theme = 0;
        _pnl_help = 0;
        mostCurrent._theme = new _themetype();
        mostCurrent._menu = new _menutype();
        mostCurrent._difficulty = new _difficultytype();
        mostCurrent._grid = new _gridtype();
        mostCurrent._bmpnull = new CanvasWrapper.BitmapWrapper();
        mostCurrent._touch = new _touchtype();
        mostCurrent._cell = new _celltype[20][];
        for (int i = 0; i < mostCurrent._cell.length; i++) {
            mostCurrent._cell[i] = new _celltype[30];
            for (int j = 0; j < 30; j++) {
                mostCurrent._cell[i][j] = new _celltype();
            }
        }
        mostCurrent._cellseedx = new _celltype[20][];
        for (int i = 0; i < mostCurrent._cellseedx.length; i++) {
            mostCurrent._cellseedx[i] = new _celltype[2];
            for (int j = 0; j < 2; j++) {
                mostCurrent._cellseedx[i][j] = new _celltype();
            }
        }
        mostCurrent._cellseedy = new _celltype[2][];
        for (int i = 0; i < mostCurrent._cellseedy.length; i++) {
            mostCurrent._cellseedy[i] = new _celltype[30];
            for (int j = 0; j < 30; j++) {
                mostCurrent._cellseedy[i][j] = new _celltype();
            }
        }
        return "";
    }

    /**
     * Stops the clock, draws the full image with the solved overlay into the source view and shows
     * it. solved being set makes the next tap on that view or on Show ask whether to play again.
     */
    public static String _gridsolved() throws Exception {
        if (_playsound) {
            _mdp.solved.Play();
        }
        mostCurrent._clock.tmr.setEnabled(false);
        mostCurrent._grid.cvsSource.DrawColor(Color.TRANSPARENT);
        CanvasWrapper.RectWrapper rect = new CanvasWrapper.RectWrapper();
        // Both bitmaps are stretched to the screen width and the cell-area height.
        rect.Initialize(0, 0, (int) mostCurrent._screen.x, mostCurrent._grid.imvSource.getHeight());
        mostCurrent._grid.cvsSource.DrawBitmap(mostCurrent._grid.bmpSource.getObject(), (Rect) Common.Null,
                rect.getObject());
        mostCurrent._grid.cvsSource.DrawBitmap(
                Common.LoadBitmap(File.getDirAssets(), "bmpSolved-119.png").getObject(),
                (Rect) Common.Null, rect.getObject());
        mostCurrent._grid.imvSource.setLeft(0);
        mostCurrent._grid.imvSource.BringToFront();
        mostCurrent._grid.solved = true;
        mostCurrent._grid.showingSource = true;
        return "";
    }

    /**
     * Tapping the menu preview also opens the theme picker. No touch-map lookup happens here, so
     * the theme colour is set by hand to keep the end of the reveal from showing Ready.
     */
    public static String _imvchoose_click() throws Exception {
        if (Common.Not(mostCurrent._difficulty.active)) {
            mostCurrent._menu.action = Colors.RGB(255, 216, 0);
            _displaythemepanel();
        }
        return "";
    }

    /**
     * A tap hides the overlay, or after a solve asks to play again.
     */
    public static String _imvgridsource_click() throws Exception {
        if (_playsound) {
            _mdp.click.Play();
        }
        if (mostCurrent._grid.solved) {
            _continuenewgame();
        } else {
            mostCurrent._grid.imvSource.setLeft((int) mostCurrent._screen.x);
            mostCurrent._grid.showingSource = false;
        }
        return "";
    }

    /**
     * Each thumbnail's tag is its index within the category; picking one clears the custom image,
     * updates the preview and slides the menu back over the picker.
     */
    public static String _imvthemechoice_click() throws Exception {
        if (Common.Not(mostCurrent._menu.active)) {
            ImageViewWrapper choice = new ImageViewWrapper();
            choice.setObject((ImageView) Common.Sender(mostCurrent.activityBA));
            mostCurrent._theme.customImage = false;
            _getimagechoice((int) BA.ObjectToNumber(choice.getTag()));
            _activateslidingmenu(mostCurrent._theme.pnl);
        }
        return "";
    }

    /**
     * Builds the app once per instance. _initscreen must come before every method that places
     * views from screen sizes, _initgriddata before _initclockdata, which sits the clock beside
     * the grid's Exit button, and _initslidingmenudata before _getimagechoice, which draws into
     * the menu preview.
     */
    public static String _initapp() throws Exception {
        _tmrgrid.Initialize(processBA, "tmrGrid", 20L);
        mostCurrent._touch.Initialize();
        // Checks the drag every 10 ms to decide its axis and direction.
        mostCurrent._touch.tmrDelay.Initialize(processBA, "tmrDelayTouch", 10L);
        mostCurrent._bmpnull.Initialize(File.getDirAssets(), "bmpNull.png");
        _initsounds();
        _createfolders();
        _initscreen();
        _initslidingmenudata();
        _initdifficultydata();
        _initgriddata();
        _initclockdata();
        _initthemedata();
        _initcelldata();
        _loadcategory(0);
        _getimagechoice(0);
        _displayad(true);
        return "";
    }

    /**
     * Gives every cell and wrap cell up to the maximum grid a fresh rect, one scale unit square at
     * the origin; _seedcell sets the real positions when a grid is built.
     */
    public static String _initcelldata() throws Exception {
        int lastColumn = mostCurrent._grid.maxX - 1;
        for (int x = 0; x <= lastColumn; x++) {
            int lastRow = mostCurrent._grid.maxY - 1;
            for (int y = 0; y <= lastRow; y++) {
                mostCurrent._cell[x][y].Initialize();
                mostCurrent._cell[x][y].tRect
                        .Initialize(0, 0, (int) mostCurrent._screen.scale, (int) mostCurrent._screen.scale);
                if (x == 0) {
                    mostCurrent._cellseedy[0][y].Initialize();
                    mostCurrent._cellseedy[0][y].tRect
                            .Initialize(0, 0, (int) mostCurrent._screen.scale, (int) mostCurrent._screen.scale);
                    mostCurrent._cellseedy[1][y].Initialize();
                    mostCurrent._cellseedy[1][y].tRect
                            .Initialize(0, 0, (int) mostCurrent._screen.scale, (int) mostCurrent._screen.scale);
                }
            }
            // The above and below wrap cells are set once per column.
            mostCurrent._cellseedx[x][0].Initialize();
            mostCurrent._cellseedx[x][0].tRect
                    .Initialize(0, 0, (int) mostCurrent._screen.scale, (int) mostCurrent._screen.scale);
            mostCurrent._cellseedx[x][1].Initialize();
            mostCurrent._cellseedx[x][1].tRect
                    .Initialize(0, 0, (int) mostCurrent._screen.scale, (int) mostCurrent._screen.scale);
        }
        return "";
    }

    /**
     * Puts the clock panel in the right half of the grid panel, level with the Exit button, and
     * loads the glyphs: bmp 0 to 9 plus the colon at index 10 for the time, bmpRed 0 to 9 for the
     * move count.
     */
    public static String _initclockdata() throws Exception {
        mostCurrent._clock.Initialize();
        mostCurrent._clock.pnl.Initialize(mostCurrent.activityBA, "pnlClock");
        mostCurrent._grid.pnl.AddView(mostCurrent._clock.pnl.getObject(),
                (int) (mostCurrent._grid.pnl.getWidth() / 2.0), mostCurrent._grid.btnExit.getTop(),
                (int) (mostCurrent._grid.pnl.getWidth() / 2.0), mostCurrent._grid.btnExit.getHeight());
        mostCurrent._clock.pnl.BringToFront();
        mostCurrent._clock.cvs.Initialize(mostCurrent._clock.pnl.getObject());
        mostCurrent._clock.tmr.Initialize(processBA, "tmrClock", 1000L);
        // Nine slots: four for the count and five for the time, "MM:SS". On a 360-pixel panel each
        // slot is 40 wide and the time starts at 160.
        mostCurrent._clock.width = (float) (mostCurrent._clock.pnl.getWidth() / 9.0);
        mostCurrent._clock.tRect.Initialize(0, 0, (int) mostCurrent._screen.scale, mostCurrent._clock.pnl.getHeight());
        mostCurrent._clock.beginLeft = 4.0F * mostCurrent._clock.width;
        // Seconds added on each 1 s tick.
        mostCurrent._clock.offset = 1;
        for (int digit = 0; digit <= 9; digit++) {
            mostCurrent._clock.bmp[digit].Initialize(File.getDirAssets(), "e" + BA.NumberToString(digit) + ".png");
            mostCurrent._clock.bmpRed[digit].Initialize(File.getDirAssets(),
                    "e" + BA.NumberToString(digit) + "-r.png");
        }
        mostCurrent._clock.bmp[10].Initialize(File.getDirAssets(), "nColon.png");
        return "";
    }

    /**
     * Builds the difficulty panel off the right edge, 80% wide and 30% high at 40% down; its
     * children are placed at fractions of its size.
     */
    public static String _initdifficultydata() throws Exception {
        mostCurrent._difficulty.Initialize();
        mostCurrent._difficulty.pnl.Initialize(mostCurrent.activityBA, "pnlDifficulty");
        mostCurrent._activity.AddView(mostCurrent._difficulty.pnl.getObject(), (int) mostCurrent._screen.x,
                Common.PerYToCurrent(40.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(80.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(30.0F, mostCurrent.activityBA));
        mostCurrent._difficulty.pnl.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "pnlDifficulty.png").getObject());
        float width = mostCurrent._difficulty.pnl.getWidth();
        float height = mostCurrent._difficulty.pnl.getHeight();
        mostCurrent._difficulty.lblTitle.Initialize(mostCurrent.activityBA, "lblDifficultyTitle");
        mostCurrent._difficulty.pnl.AddView(mostCurrent._difficulty.lblTitle.getObject(), (int) (width * 0.1),
                (int) (height * 0.05), (int) (width * 0.8), (int) (height * 0.25));
        mostCurrent._difficulty.lblTitle.setGravity(Gravity.FILL);
        mostCurrent._difficulty.lblTitle.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "lblSelectDifficulty.png").getObject());
        mostCurrent._difficulty.bar._initialize(mostCurrent.activityBA, "main", "difficultyBar",
                (int) (20.0F * mostCurrent._screen.scale), (int) (4.0F * mostCurrent._screen.scale), 17);
        // Start value 2 matches current and the label's 5.
        mostCurrent._difficulty.bar._setvalue(2);
        mostCurrent._difficulty.pnl.AddView(mostCurrent._difficulty.bar._asview().getObject(), (int) (width * 0.05),
                (int) (height * 0.3), (int) (width * 0.65), (int) (height * 0.3));
        mostCurrent._difficulty.lblDifficulty.Initialize(mostCurrent.activityBA, "lblDifficulty");
        mostCurrent._difficulty.pnl.AddView(mostCurrent._difficulty.lblDifficulty.getObject(), (int) (width * 0.75),
                (int) (height * 0.3), (int) (width * 0.2), (int) (height * 0.3));
        mostCurrent._difficulty.lblDifficulty.setGravity(Bit.Or(Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL));
        mostCurrent._difficulty.lblDifficulty.setTextColor(Color.GREEN);
        mostCurrent._difficulty.lblDifficulty.setText(5);
        _setlabeltextsize(mostCurrent._difficulty.lblDifficulty, "5", mostCurrent._difficulty.lblDifficulty.getHeight(),
                Common.DipToCurrent(5));
        mostCurrent._difficulty.btnClassic.Initialize(mostCurrent.activityBA, "btnDifficultyClassic");
        mostCurrent._difficulty.pnl.AddView(mostCurrent._difficulty.btnClassic.getObject(), (int) (width * 0.1),
                (int) (height * 0.65), (int) (width * 0.2), (int) (height * 0.2));
        mostCurrent._difficulty.btnClassic.setGravity(Gravity.FILL);
        mostCurrent._difficulty.btnClassic.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "graphic-55761112.png").getObject());
        mostCurrent._difficulty.btnFull.Initialize(mostCurrent.activityBA, "btnDifficultyFull");
        mostCurrent._difficulty.pnl.AddView(mostCurrent._difficulty.btnFull.getObject(), (int) (width * 0.4),
                (int) (height * 0.65), (int) (width * 0.2), (int) (height * 0.2));
        mostCurrent._difficulty.btnFull.setGravity(Gravity.FILL);
        mostCurrent._difficulty.btnFull.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "imvFull.png").getObject());
        mostCurrent._difficulty.btnCancel.Initialize(mostCurrent.activityBA, "btnDifficultyCancel");
        mostCurrent._difficulty.pnl.AddView(mostCurrent._difficulty.btnCancel.getObject(), (int) (width * 0.7),
                (int) (height * 0.65), (int) (width * 0.2), (int) (height * 0.2));
        mostCurrent._difficulty.btnCancel.setGravity(Gravity.FILL);
        mostCurrent._difficulty.btnCancel.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "btnCancel221.png").getObject());
        mostCurrent._difficulty.imvSelected.Initialize(mostCurrent.activityBA, "imvDifficultySelected");
        mostCurrent._difficulty.pnl.AddView(mostCurrent._difficulty.imvSelected.getObject(), (int) (width * 0.1),
                (int) (height * 0.65), (int) (width * 0.2), (int) (height * 0.2));
        mostCurrent._difficulty.imvSelected.setGravity(Gravity.FILL);
        mostCurrent._difficulty.imvSelected.setBitmap(
                Common.LoadBitmap(File.getDirAssets(), "checked.png").getObject());
        // The check mark starts over the Classic button, matching gameType 0.
        mostCurrent._difficulty.imvSelected.BringToFront();
        mostCurrent._difficulty.gameType = 0;
        mostCurrent._difficulty.active = false;
        mostCurrent._difficulty.current = 2;
        return "";
    }

    /**
     * Builds the play panel off the right edge, under the ad: the cell area on top, then a bar 8%
     * high whose left half holds Exit, Redo, Grid and Show, each an eighth of the width. The
     * source and grid-line overlays start off screen inside the cell area.
     */
    public static String _initgriddata() throws Exception {
        mostCurrent._grid.Initialize();
        mostCurrent._grid.pnl.Initialize(mostCurrent.activityBA, "pnlgrid");
        mostCurrent._activity.AddView(mostCurrent._grid.pnl.getObject(), (int) mostCurrent._screen.x,
                Common.DipToCurrent(50), (int) mostCurrent._screen.x,
                (int) (mostCurrent._screen.y - Common.DipToCurrent(50)));
        mostCurrent._grid.pnl.SetBackgroundImage(Common.LoadBitmap(File.getDirAssets(), "bg-2.jpg").getObject());
        mostCurrent._grid.pnlCell.Initialize(mostCurrent.activityBA, "pnlCell");
        mostCurrent._grid.pnl.AddView(mostCurrent._grid.pnlCell.getObject(), 0, 0,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(90.0F, mostCurrent.activityBA));
        // Hard limits matching the cell arrays.
        mostCurrent._grid.maxX = 20;
        mostCurrent._grid.maxY = 30;
        mostCurrent._grid.bmpSource.Initialize(File.getDirAssets(), "bmpNull.png");
        int lastBitmap = mostCurrent._grid.bmp.length - 1;
        // Every piece slot starts as the placeholder bitmap.
        for (int i = 0; i <= lastBitmap; i++) {
            mostCurrent._grid.bmp[i].Initialize3(mostCurrent._bmpnull.getObject());
        }
        // First surface; _loadimage replaces it for each game.
        mostCurrent._grid.acsf.Initialize(mostCurrent.activityBA, "acsf", true);
        float buttonHeight = (float) (mostCurrent._grid.pnl.getHeight() * 0.08);
        float buttonWidth = (float) (mostCurrent._grid.pnl.getWidth() / 8.0);
        float buttonTop = mostCurrent._grid.pnl.getHeight() - buttonHeight;
        mostCurrent._grid.imvBtnBG.Initialize(mostCurrent.activityBA, "imvBtnBG");
        mostCurrent._grid.pnl.AddView(mostCurrent._grid.imvBtnBG.getObject(), 0, (int) buttonTop,
                (int) mostCurrent._screen.x, (int) buttonHeight);
        mostCurrent._grid.imvBtnBG.setGravity(Gravity.FILL);
        mostCurrent._grid.imvBtnBG.setBitmap(Common.LoadBitmap(File.getDirAssets(), "bgBlack.png").getObject());
        mostCurrent._grid.btnExit.Initialize(mostCurrent.activityBA, "btnExitGame");
        mostCurrent._grid.pnl.AddView(mostCurrent._grid.btnExit.getObject(), 0, (int) buttonTop, (int) buttonWidth,
                (int) buttonHeight);
        mostCurrent._grid.btnExit.SetBackgroundImage(Common.LoadBitmap(File.getDirAssets(), "btnExit.png").getObject());
        mostCurrent._grid.btnRedo.Initialize(mostCurrent.activityBA, "btnRedo");
        mostCurrent._grid.pnl.AddView(mostCurrent._grid.btnRedo.getObject(), (int) buttonWidth, (int) buttonTop,
                (int) buttonWidth, (int) buttonHeight);
        mostCurrent._grid.btnRedo.SetBackgroundImage(Common.LoadBitmap(File.getDirAssets(), "btnRedo.png").getObject());
        mostCurrent._grid.btnGrid.Initialize(mostCurrent.activityBA, "btnGrid");
        mostCurrent._grid.pnl.AddView(mostCurrent._grid.btnGrid.getObject(), (int) (2.0F * buttonWidth),
                (int) buttonTop, (int) buttonWidth, (int) buttonHeight);
        mostCurrent._grid.btnGrid.SetBackgroundImage(Common.LoadBitmap(File.getDirAssets(), "btnGrid.png").getObject());
        mostCurrent._grid.btnShow.Initialize(mostCurrent.activityBA, "btnShow");
        mostCurrent._grid.pnl.AddView(mostCurrent._grid.btnShow.getObject(), (int) (3.0F * buttonWidth),
                (int) buttonTop, (int) buttonWidth, (int) buttonHeight);
        mostCurrent._grid.btnShow.SetBackgroundImage(Common.LoadBitmap(File.getDirAssets(), "btnShow.png").getObject());
        mostCurrent._grid.imvSource.Initialize(mostCurrent.activityBA, "imvGridSource");
        mostCurrent._grid.pnlCell.AddView(mostCurrent._grid.imvSource.getObject(), (int) mostCurrent._screen.x, 0,
                (int) mostCurrent._screen.x, mostCurrent._grid.pnlCell.getHeight());
        mostCurrent._grid.imvSource.setGravity(Gravity.FILL);
        mostCurrent._grid.showingSource = false;
        mostCurrent._grid.imvGrid.Initialize(mostCurrent.activityBA, "imvGrid");
        mostCurrent._grid.pnlCell.AddView(mostCurrent._grid.imvGrid.getObject(), (int) mostCurrent._screen.x, 0,
                (int) mostCurrent._screen.x, mostCurrent._grid.pnlCell.getHeight());
        mostCurrent._grid.imvGrid.setGravity(Gravity.FILL);
        mostCurrent._grid.showingGrid = true;
        return "";
    }

    /**
     * Starts a game: leftover direction state is cleared, the grid is built behind the menu,
     * redraw starts and the strips slide apart to reveal it. The reveal ends in _resetslidingmenu,
     * which shows Ready.
     */
    public static String _initnewgame() throws Exception {
        mostCurrent._touch.tmrDelay.setEnabled(false);
        mostCurrent._touch.directionChosen = false;
        _initnewgrid(false);
        _tmrgrid.setEnabled(true);
        _activateslidingmenu(mostCurrent._grid.pnl);
        if (_playmusic) {
            _mdp.bg.Play();
            _mdp.bg.setLooping(true);
        }
        return "";
    }

    /**
     * Builds the grid while a progress dialog shows: cuts the image into pieces, takes shuffled
     * tags from shuffle or keeps saved ones, places every cell and wrap cell, and draws the grid
     * lines into the overlay. showReady is true for in-game restarts, which have no menu run to
     * show Ready at its end.
     */
    public static String _initnewgrid(boolean showReady) throws Exception {
        Common.ProgressDialogShow(mostCurrent.activityBA, "Generating your puzzle...");
        mostCurrent._grid.active = true;
        _loadimage();
        // Loaded games keep the tags _loadgame wrote, so this array stays empty and is never
        // indexed.
        int[] tags = new int[0];
        if (Common.Not(mostCurrent._grid.fromSaved)) {
            if (mostCurrent._difficulty.gameType == 1) {
                // Tags come back as one array in row-major order and are consumed through index.
                tags = shuffle._shiftgrid(mostCurrent.activityBA, mostCurrent._grid.x, mostCurrent._grid.y);
            } else {
                tags = shuffle._shiftgridclassic(mostCurrent.activityBA, mostCurrent._grid.x, mostCurrent._grid.y);
            }
        }
        int lastRow = mostCurrent._grid.y - 1;
        int x = 0;
        int y = 0;
        int index = 0;
        for (; y <= lastRow; y++) {
            int lastColumn = mostCurrent._grid.x - 1;
            x = 0;
            while (x <= lastColumn) {
                if (mostCurrent._grid.fromSaved) {
                    _seedcell(mostCurrent._cell[x][y], x, y, mostCurrent._cell[x][y].tag);
                } else {
                    _seedcell(mostCurrent._cell[x][y], x, y, tags[index]);
                }
                // The first row records each column's left edge and draws its vertical line.
                if (y == 0) {
                    mostCurrent._grid.cellX[x] = x;
                    mostCurrent._grid.left[x] = mostCurrent._cell[x][y].tRect.getLeft();
                    mostCurrent._grid.cvsImvGrid.DrawLine(mostCurrent._grid.left[x], 0.0F, mostCurrent._grid.left[x],
                            mostCurrent._grid.imvGrid.getHeight(), Color.BLACK, 2.0F);
                }
                // The first column records each row's top and draws its horizontal line.
                if (x == 0) {
                    mostCurrent._grid.cellY[y] = y;
                    mostCurrent._grid.top[y] = mostCurrent._cell[x][y].tRect.getTop();
                    mostCurrent._grid.cvsImvGrid.DrawLine(0.0F, mostCurrent._grid.top[y], mostCurrent._screen.x,
                            mostCurrent._grid.top[y], Color.BLACK, 2.0F);
                }
                // Wrap cells sit one slot outside the grid: row -1 above, row grid.y below.
                if (y == 0) {
                    _seedcell(mostCurrent._cellseedx[x][0], x, -1, mostCurrent._cell[x][0].tag);
                } else if (y == mostCurrent._grid.y - 1) {
                    _seedcell(mostCurrent._cellseedx[x][1], x, mostCurrent._grid.y,
                            mostCurrent._cell[x][mostCurrent._grid.y - 1].tag);
                }
                x++;
                index++;
            }
            // Left wrap cell at column -1, right one at column grid.x.
            _seedcell(mostCurrent._cellseedy[0][y], -1, y, mostCurrent._cell[0][y].tag);
            _seedcell(mostCurrent._cellseedy[1][y], mostCurrent._grid.x, y,
                    mostCurrent._cell[mostCurrent._grid.x - 1][y].tag);
        }
        // After the loops x equals grid.x and y equals grid.y, so these lines close the overlay at
        // the right and bottom edges.
        float right = mostCurrent._grid.left[x - 1] + mostCurrent._grid.width;
        mostCurrent._grid.cvsImvGrid.DrawLine(right, 0.0F, right, mostCurrent._grid.imvGrid.getHeight(), Color.BLACK,
                2.0F);
        float bottom = mostCurrent._grid.top[y - 1] + mostCurrent._grid.height;
        mostCurrent._grid.cvsImvGrid.DrawLine(0.0F, bottom, mostCurrent._screen.x, bottom, Color.BLACK, 2.0F);
        // The panel goes to left 0 but behind the menu, which then reveals it.
        mostCurrent._grid.pnl.SendToBack();
        mostCurrent._grid.pnl.setLeft(0);
        // fromSaved lasts for one build only.
        mostCurrent._grid.fromSaved = false;
        Common.ProgressDialogHide();
        if (showReady) {
            // a reshuffled grid (Redo, Play Again) is a new game, also after a loaded one
            mostCurrent._menu.action = Colors.RGB(0, 38, 255);
            _displayreadymessage();
        }
        return "";
    }

    /**
     * Starts a gesture: origin, baseline and latest positions all take the touch point, the delay
     * timer starts watching for the drag axis, and the touched cell is found by dividing by the
     * cell size.
     */
    public static String _initnewtouch(float oX, float oY) throws Exception {
        mostCurrent._touch.oX = oX;
        mostCurrent._touch.oY = oY;
        mostCurrent._touch.bX = oX;
        mostCurrent._touch.bY = oY;
        mostCurrent._touch.tX = oX;
        mostCurrent._touch.tY = oY;
        mostCurrent._touch.directionChosen = false;
        mostCurrent._touch.tmrDelay.setEnabled(true);
        mostCurrent._touch.active = false;
        // Example: cells 144 wide and a touch at x 300 give column 2.
        mostCurrent._grid.activeX = (int) ((double) oX / mostCurrent._grid.width);
        mostCurrent._grid.activeY = (int) ((double) oY / mostCurrent._grid.height);
        mostCurrent._grid.rangeSet = false;
        // Full game: the wrap cells of the touched row and column get the pieces from the opposite
        // end, so the left one shows the last column's piece and the top one the bottom row's.
        if (mostCurrent._difficulty.gameType == 1) {
            mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tag = mostCurrent._cell[mostCurrent._grid.x - 1][mostCurrent._grid.activeY].tag;
            mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tag = mostCurrent._cell[0][mostCurrent._grid.activeY].tag;
            mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tag = mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.y
                    - 1].tag;
            mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tag = mostCurrent._cell[mostCurrent._grid.activeX][0].tag;
        }
        return "";
    }

    public static String _initscreen() throws Exception {
        // The slide constants are set first; the rest derives sizes from the layout.
        _initslidingpanels();
        Common.Log(BA.ObjectToString(Common.GetDeviceLayoutValues(mostCurrent.activityBA)));
        mostCurrent._screen.x = Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width;
        mostCurrent._screen.y = Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height;
        // One scale unit is a 32nd of the width, 22.5 pixels on a 720-pixel screen; cell rects,
        // the clock rect, slide steps and margins use it.
        mostCurrent._screen.scale = (float) (mostCurrent._screen.x / 32.0);
        mostCurrent._screen.centerX = (float) (mostCurrent._screen.x / 2.0);
        mostCurrent._screen.quarterX = (float) (mostCurrent._screen.x / 4.0);
        mostCurrent._screen.scroll = (float) (mostCurrent._screen.y / 64.0);
        mostCurrent._screen.centerY = (float) (mostCurrent._screen.y / 2.0);
        mostCurrent._screen.quarterY = (float) (mostCurrent._screen.y / 4.0);
        mostCurrent._screen.bgHeight = mostCurrent._screen.y + 4.0F * mostCurrent._screen.scale;
        mostCurrent._screen.offsetY = Common.DipToCurrent(50);
        mostCurrent._adview1.Initialize(mostCurrent.activityBA, "Ad", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The banner is centred: its left is half the width minus 160 dip.
        mostCurrent._activity.AddView(mostCurrent._adview1.getObject(),
                (int) (mostCurrent._screen.x / 2.0 - Common.DipToCurrent(160)), 0, Common.DipToCurrent(320),
                Common.DipToCurrent(50));
        return "";
    }

    /**
     * Builds the menu panel under the ad at full size, with an accelerated surface for the strips
     * and a hidden touch map.
     */
    public static String _initslidingmenudata() throws Exception {
        mostCurrent._menu.Initialize();
        mostCurrent._menu.pnl.Initialize(mostCurrent.activityBA, "pnlSlidingMenu");
        mostCurrent._activity.AddView(mostCurrent._menu.pnl.getObject(), 0, Common.DipToCurrent(50),
                (int) mostCurrent._screen.x, (int) (mostCurrent._screen.y - Common.DipToCurrent(50)));
        mostCurrent._menu.acsf.Initialize(mostCurrent.activityBA, "acsfSlidingMenu", true);
        mostCurrent._menu.pnl.AddView(mostCurrent._menu.acsf.getObject(), 0, 0, mostCurrent._menu.pnl.getWidth(),
                mostCurrent._menu.pnl.getHeight());
        mostCurrent._menu.pnlTouch.Initialize(mostCurrent.activityBA, "pnlSlidingTouch");
        // The touch panel sits at left screen.x, outside the menu's visible area, so its canvas is
        // only sampled, never seen; it has the menu's size, so touch coordinates index the map
        // directly.
        mostCurrent._menu.pnl.AddView(mostCurrent._menu.pnlTouch.getObject(), (int) mostCurrent._screen.x, 0,
                (int) mostCurrent._screen.x, (int) (mostCurrent._screen.y - Common.DipToCurrent(50)));
        CanvasWrapper.RectWrapper rect = new CanvasWrapper.RectWrapper();
        rect.Initialize(0, 0, mostCurrent._menu.pnlTouch.getWidth(), mostCurrent._menu.pnlTouch.getHeight());
        mostCurrent._menu.cvsTouch.Initialize(mostCurrent._menu.pnlTouch.getObject());
        mostCurrent._menu.cvsTouch.DrawBitmap(Common.LoadBitmap(File.getDirAssets(), "main-touch.png").getObject(),
                (Rect) Common.Null, rect.getObject());
        mostCurrent._menu.maxPanels = 5;
        // Five equal strips: a 1000-pixel panel gives strips 200 high, each drawn from
        // pnlMain2-<i>.jpg.
        float panelHeight = (float) ((double) mostCurrent._menu.pnl.getHeight() / mostCurrent._menu.maxPanels);
        int lastPanel = mostCurrent._menu.maxPanels - 1;
        for (int i = 0; i <= lastPanel; i++) {
            mostCurrent._menu.tRect[i].Initialize(0, (int) (i * panelHeight), (int) mostCurrent._screen.x,
                    (int) (i * panelHeight + panelHeight));
            mostCurrent._menu.bmp[i].Initialize(File.getDirAssets(), "pnlMain2-" + BA.NumberToString(i) + ".jpg");
        }
        // Neighbouring strips move in opposite directions.
        mostCurrent._menu.dX[0] = -1;
        mostCurrent._menu.dX[1] = 1;
        mostCurrent._menu.dX[2] = -1;
        mostCurrent._menu.dX[3] = 1;
        mostCurrent._menu.dX[4] = -1;
        mostCurrent._menu.imvChoose.Initialize(mostCurrent.activityBA, "imvChoose");
        mostCurrent._menu.pnl.AddView(mostCurrent._menu.imvChoose.getObject(),
                Common.PerXToCurrent(5.0F, mostCurrent.activityBA), Common.PerYToCurrent(10.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(35.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(35.0F, mostCurrent.activityBA));
        mostCurrent._menu.cvsChoose.Initialize(mostCurrent._menu.imvChoose.getObject());
        mostCurrent._menu.bmpChooseFrame.Initialize(File.getDirAssets(), "frame.png");
        mostCurrent._menu.tmr.Initialize(processBA, "tmrSlidingMenu", 20L);
        mostCurrent._menu.maxFrames = 6;
        // One step per frame is a sixth of the width, so six frames carry a strip a full width off
        // or back.
        mostCurrent._menu.oX = (float) ((double) mostCurrent._menu.pnl.getWidth() / mostCurrent._menu.maxFrames);
        mostCurrent._menu.active = false;
        mostCurrent._menu.acsf.Invalidate();
        return "";
    }

    public static String _initslidingpanels() throws Exception {
        // Both slide timers tick every 5 ms.
        _tmranimatepanel.Initialize(processBA, "tmrAnimatePanel", 5L);
        _tmrcustompanel.Initialize(processBA, "tmrCustomPanel", 5L);
        mostCurrent._anmpanel[0].active = false;
        mostCurrent._anmpanel[1].active = false;
        _swipe_left = -1;
        _swipe_right = 1;
        _swipe_up = -1;
        _swipe_down = 1;
        _pnl_main = 0;
        _pnl_grid = 1;
        _pnl_theme = 2;
        _pnl_help = 3;
        _pnl_play = 4;
        return "";
    }

    /**
     * Effects start on and music off; every player is bound to processBA and keeps its loaded file
     * until _releasesounds.
     */
    public static String _initsounds() throws Exception {
        _playsound = true;
        _playmusic = false;
        _mdp.Initialize();
        mostCurrent._mapsound.Initialize();
        _mdp.click.Initialize2(processBA, "mdpClick");
        _mdp.click.Load(File.getDirAssets(), "button-33.mp3");
        _mdp.click2.Initialize2(processBA, "mdpClick2");
        _mdp.click2.Load(File.getDirAssets(), "click-small.wav");
        _mdp.swipe.Initialize2(processBA, "mdpSwipe");
        _mdp.swipe.Load(File.getDirAssets(), "swipe.wav");
        _mdp.solved.Initialize2(processBA, "mdpSolved");
        _mdp.solved.Load(File.getDirAssets(), "success2.wav");
        _mdp.bg.Initialize2(processBA, "mdpBG");
        _mdp.bg.Load(File.getDirAssets(), "scott-joplin-elite-syncopations.mid");
        return "";
    }

    /**
     * Builds the theme picker off the right edge: seven category buttons a quarter wide in two
     * rows, a scrolling strip of 20 thumbnails, a custom-image tile and an exit button.
     */
    public static String _initthemedata() throws Exception {
        mostCurrent._theme.Initialize();
        mostCurrent._theme.category = new String[]{"animal", "structure", "flower", "scenery", "fruit", "modern", "car"};
        mostCurrent._theme.maxChoices = 20;
        mostCurrent._theme.pnl.Initialize(mostCurrent.activityBA, "pnlTheme");
        mostCurrent._activity.AddView(mostCurrent._theme.pnl.getObject(), (int) mostCurrent._screen.x,
                Common.DipToCurrent(50), (int) mostCurrent._screen.x,
                (int) (mostCurrent._screen.y - Common.DipToCurrent(50)));
        mostCurrent._theme.pnl.SetBackgroundImage(Common.LoadBitmap(File.getDirAssets(), "bg-1.jpg").getObject());
        mostCurrent._theme.lblTitle.Initialize(mostCurrent.activityBA, "lblThemeTitle");
        mostCurrent._theme.pnl.AddView(mostCurrent._theme.lblTitle.getObject(), 0, 0,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(10.0F, mostCurrent.activityBA));
        mostCurrent._theme.lblTitle.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "lblSelect.png").getObject());
        // With a 720-pixel panel each button is 180 square.
        float buttonSize = (float) (mostCurrent._theme.pnl.getWidth() / 4.0);
        float buttonTop = (float) (mostCurrent._theme.pnl.getHeight() * 0.1);
        int lastCategory = mostCurrent._theme.category.length - 1;
        float buttonLeft = 0.0F;
        for (int i = 0; i <= lastCategory; i++) {
            mostCurrent._theme.btn[i].Initialize(mostCurrent.activityBA, "btnThemeCategory");
            mostCurrent._theme.pnl.AddView(mostCurrent._theme.btn[i].getObject(), (int) buttonLeft, (int) buttonTop,
                    (int) buttonSize, (int) buttonSize);
            mostCurrent._theme.btn[i].setGravity(Gravity.FILL);
            mostCurrent._theme.btn[i].SetBackgroundImage(Common.LoadBitmap(File.getDirAssets(),
                    "btn" + mostCurrent._theme.category[i] + ".png").getObject());
            mostCurrent._theme.btn[i].setTag(i);
            // the second row of category buttons is offset by half a button
            if (i == 3) {
                // Buttons 4 to 6 land at 90, 270 and 450 for a 180-pixel button.
                buttonLeft = (float) (buttonSize / 2.0);
                buttonTop += buttonSize;
            } else {
                buttonLeft += buttonSize;
            }
        }
        mostCurrent._theme.scvCategory.Initialize(mostCurrent.activityBA, (int) mostCurrent._screen.x, "scvCategory");
        // The strip goes directly under the last row of buttons.
        mostCurrent._theme.pnl.AddView(mostCurrent._theme.scvCategory.getObject(), 0,
                (int) (mostCurrent._theme.btn[mostCurrent._theme.category.length - 1].getTop() + buttonSize),
                (int) mostCurrent._screen.x, (int) buttonSize);
        mostCurrent._theme.scvCategory.getPanel().Initialize(mostCurrent.activityBA, "themeScvPanel");
        // The inner panel is wide enough for all 20 thumbnails; each thumbnail is the button size
        // less 8 dip, with 4 dip on each side.
        mostCurrent._theme.scvCategory.getPanel().setWidth((int) (mostCurrent._theme.maxChoices * buttonSize));
        mostCurrent._theme.scvCategory.getPanel().setColor(Colors.ARGB(100, 0, 0, 0));
        mostCurrent._theme.scvCategory.setScrollPosition(100);
        float choiceSize = buttonSize - Common.DipToCurrent(8);
        float choiceLeft = Common.DipToCurrent(4);
        int lastChoice = mostCurrent._theme.maxChoices - 1;
        for (int i = 0; i <= lastChoice; i++) {
            mostCurrent._theme.imvChoice[i].Initialize(mostCurrent.activityBA, "imvThemeChoice");
            mostCurrent._theme.scvCategory.getPanel()
                    .AddView(mostCurrent._theme.imvChoice[i].getObject(), (int) choiceLeft, Common.DipToCurrent(4),
                            (int) choiceSize, (int) choiceSize);
            mostCurrent._theme.imvChoice[i].setGravity(Gravity.FILL);
            mostCurrent._theme.imvChoice[i].setTag(i);
            choiceLeft = choiceLeft + choiceSize + Common.DipToCurrent(8);
        }
        mostCurrent._theme.btnExit.Initialize(mostCurrent.activityBA, "btnExitTheme");
        mostCurrent._theme.pnl.AddView(mostCurrent._theme.btnExit.getObject(), 0,
                (int) (mostCurrent._theme.pnl.getHeight() * 0.9), (int) (mostCurrent._theme.pnl.getHeight() * 0.1),
                (int) (mostCurrent._theme.pnl.getHeight() * 0.1));
        mostCurrent._theme.btnExit.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "btnExit.png").getObject());
        mostCurrent._theme.btnExit.setGravity(Gravity.FILL);
        // Room left between the strip and the exit button after a scale-unit margin above and
        // below; the custom tile takes that height but no more than a thumbnail.
        float freeHeight = mostCurrent._theme.btnExit.getTop()
                - (mostCurrent._theme.scvCategory.getTop() + mostCurrent._theme.scvCategory.getHeight())
                - 2.0F * mostCurrent._screen.scale;
        float customHeight = freeHeight > choiceSize ? choiceSize : freeHeight;
        mostCurrent._theme.lblCustomImage.Initialize(mostCurrent.activityBA, "lblCustomImage");
        mostCurrent._theme.pnl.AddView(mostCurrent._theme.lblCustomImage.getObject(), (int) mostCurrent._screen.scale,
                (int) (mostCurrent._theme.scvCategory.getTop() + mostCurrent._theme.scvCategory.getHeight()
                        + mostCurrent._screen.scale), (int) (mostCurrent._screen.x - 2.0F * mostCurrent._screen.scale),
                (int) customHeight);
        mostCurrent._theme.lblCustomImage.setGravity(Gravity.FILL);
        mostCurrent._theme.lblCustomImage.SetBackgroundImage(
                Common.LoadBitmap(File.getDirAssets(), "lblCustomImage.png").getObject());
        mostCurrent._theme.customImage = false;
        // Content chooser whose result comes back as ccImage_Result.
        mostCurrent._theme.cc.Initialize("ccImage");
        return "";
    }

    public static String _lblcustomimage_click() throws Exception {
        if (_playsound) {
            _mdp.click2.Play();
        }
        // Set before the chooser starts, so the pause it causes does not end the process.
        mostCurrent._theme.ccOpen = true;
        mostCurrent._theme.cc.Show(processBA, "image/*", "Choose image");
        return "";
    }

    /**
     * Loads the category's 20 thumbnails, <category>-<i>-th.jpg, and scrolls the strip back to the
     * start.
     */
    public static String _loadcategory(int categoryIndex) throws Exception {
        mostCurrent._theme.categoryIndex = categoryIndex;
        mostCurrent._theme.scvCategory.setScrollPosition(0);
        int lastChoice = mostCurrent._theme.maxChoices - 1;
        for (int i = 0; i <= lastChoice; i++) {
            mostCurrent._theme.imvChoice[i].setBitmap(Common.LoadBitmap(File.getDirAssets(),
                    mostCurrent._theme.category[mostCurrent._theme.categoryIndex] + "-" + BA.NumberToString(i)
                    + "-th.jpg").getObject());
        }
        return "";
    }

    /**
     * Reads saved.txt from the app folder, one value per line: category, image, bar value, game
     * type, columns, rows, seconds, moves, custom flag, then one tag per cell in row-major order.
     * Returns false with a message when no save exists.
     */
    public static boolean _loadgame() throws Exception {
        if (File.Exists(File.getDirRootExternal(), _directory + "/saved.txt")) {
            mostCurrent._grid.fromSaved = true;
            List list = new List();
            list.Initialize2(File.ReadList(File.getDirRootExternal(), _directory + "/saved.txt"));
            mostCurrent._theme.categoryIndex = (int) BA.ObjectToNumber(list.Get(0));
            mostCurrent._theme.imageIndex = (int) BA.ObjectToNumber(list.Get(1));
            mostCurrent._difficulty.current = (int) BA.ObjectToNumber(list.Get(2));
            // the difficulty panel shows the loaded size, which Classic and Full then start
            mostCurrent._difficulty.bar._setvalue(mostCurrent._difficulty.current);
            _difficultybar_valuechanged(mostCurrent._difficulty.current, false);
            mostCurrent._difficulty.gameType = (int) BA.ObjectToNumber(list.Get(3));
            mostCurrent._grid.x = (int) BA.ObjectToNumber(list.Get(4));
            mostCurrent._grid.y = (int) BA.ObjectToNumber(list.Get(5));
            // Stored minus one because Ready adds one before the first display.
            mostCurrent._clock.totalTime = (int) BA.ObjectToNumber(list.Get(6));
            mostCurrent._clock.totalTime = mostCurrent._clock.totalTime - 1;
            mostCurrent._clock.count = (int) BA.ObjectToNumber(list.Get(7));
            mostCurrent._clock.count = mostCurrent._clock.count - 1;
            // Flag 1 means the saved picture is 2.jpg rather than an asset.
            if ((int) BA.ObjectToNumber(list.Get(8)) == 1) {
                mostCurrent._theme.customImage = true;
                mostCurrent._grid.bmpSource = Common.LoadBitmap(File.getDirRootExternal(), _directory + "/2.jpg");
            } else {
                mostCurrent._theme.customImage = false;
            }
            int lastRow = mostCurrent._grid.y - 1;
            // cell tags follow the nine header entries
            int index = 9;
            for (int y = 0; y <= lastRow; y++) {
                int lastColumn = mostCurrent._grid.x - 1;
                for (int x = 0; x <= lastColumn; x++) {
                    mostCurrent._cell[x][y].tag = (int) BA.ObjectToNumber(list.Get(index));
                    index++;
                }
            }
            return true;
        }
        Common.Msgbox("You have not saved a game yet.", "Oops!", mostCurrent.activityBA);
        return false;
    }

    /**
     * Loads the picture for the next grid and cuts it into pieces. Cell width is the cell-area
     * width over the column count; rows are the image height over that width, capped at 30, so
     * pieces stay near square. Example: 720 wide, 5 columns and a 1000-pixel image give width 144,
     * 6 rows and height about 166.7.
     */
    public static String _loadimage() throws Exception {
        BitmapLibrary library = new BitmapLibrary();
        CanvasWrapper.BitmapWrapper image = new CanvasWrapper.BitmapWrapper();
        library.Initialize(processBA, "bmpExt");
        float imageHeight;
        // Custom images are turned upright, saved to rotate.jpg, reloaded sampled to the screen
        // width and centre-cropped if taller than the space above the button bar.
        if (mostCurrent._theme.customImage) {
            // Landscape images are rotated 90 degrees so they are taller than wide.
            if (library.getWidth(mostCurrent._grid.bmpSource.getObject())
                    > library.getHeight(mostCurrent._grid.bmpSource.getObject())) {
                Common.Log("ROTATEd");
                mostCurrent._grid.bmpSource.setObject(library.rotateBitmap(mostCurrent._grid.bmpSource.getObject(),
                        90.0F));
                File.OutputStreamWrapper out = File.OpenOutput(File.getDirRootExternal(), _directory + "/rotate.jpg",
                        false);
                mostCurrent._grid.bmpSource.WriteToStream(out.getObject(), 100,
                        BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
                out.Close();
            } else {
                File.OutputStreamWrapper out = File.OpenOutput(File.getDirRootExternal(), _directory + "/rotate.jpg",
                        false);
                mostCurrent._grid.bmpSource.WriteToStream(out.getObject(), 100,
                        BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
                out.Close();
            }
            float scale = (float) ((double) mostCurrent._screen.x / mostCurrent._grid.bmpSource.getWidth());
            float scaledWidth = mostCurrent._grid.bmpSource.getWidth() * scale;
            float scaledHeight = scale * mostCurrent._grid.bmpSource.getHeight();
            image.InitializeSample(File.getDirRootExternal(), _directory + "/rotate.jpg", (int) scaledWidth,
                    (int) scaledHeight);
            imageHeight = mostCurrent._grid.pnl.getHeight() - mostCurrent._grid.btnExit.getHeight();
            if (image.getHeight() > imageHeight) {
                Common.Log("CROPPED");
                // Equal amounts are cut from top and bottom: a 1000-pixel sample in 900 pixels of
                // space gives cropTop 50.
                float cropTop = (float) ((image.getHeight() - imageHeight) / 2.0);
                image.setObject(library.createBitmap3(image.getObject(), 0, (int) cropTop, image.getWidth(),
                        (int) imageHeight));
            } else {
                imageHeight = scaledHeight;
            }
        } else {
            // Bundled images are <category>-<index>.jpg, scaled to the screen width.
            String fileName = mostCurrent._theme.category[mostCurrent._theme.categoryIndex] + "-"
                    + BA.NumberToString(mostCurrent._theme.imageIndex) + ".jpg";
            image.Initialize(File.getDirAssets(), fileName);
            mostCurrent._grid.bmpSource = image;
            float scale = (float) ((double) mostCurrent._screen.x / library.getWidth(image.getObject()));
            imageHeight = library.getHeight(image.getObject()) * scale;
        }
        mostCurrent._grid.solved = false;
        // The old surface is removed and a new one made at the new cell-area size.
        mostCurrent._grid.acsf.RemoveView();
        mostCurrent._grid.pnlCell.setHeight((int) imageHeight);
        // Centres the cell area vertically in the space above the button bar.
        mostCurrent._grid.pnlCell.setTop((int) ((mostCurrent._grid.pnl.getHeight()
                - mostCurrent._grid.imvBtnBG.getHeight() - mostCurrent._grid.pnlCell.getHeight()) / 2.0));
        mostCurrent._grid.acsf.Initialize(mostCurrent.activityBA, "acsf", true);
        mostCurrent._grid.acsf.setColor(Color.TRANSPARENT);
        mostCurrent._grid.pnlCell.AddView(mostCurrent._grid.acsf.getObject(), 0, 0,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._grid.width = (float) ((double) mostCurrent._grid.pnlCell.getWidth() / mostCurrent._grid.x);
        mostCurrent._grid.halfWidth = (float) (mostCurrent._grid.width / 2.0);
        mostCurrent._grid.y = (int) ((double) imageHeight / mostCurrent._grid.width);
        if (mostCurrent._grid.y > mostCurrent._grid.maxY) {
            mostCurrent._grid.y = mostCurrent._grid.maxY;
        }
        mostCurrent._grid.height = (float) ((double) mostCurrent._grid.pnlCell.getHeight() / mostCurrent._grid.y);
        mostCurrent._grid.halfHeight = (float) (mostCurrent._grid.height / 2.0);
        mostCurrent._grid.imvSource.setHeight(mostCurrent._grid.pnlCell.getHeight());
        mostCurrent._grid.cvsSource.Initialize(mostCurrent._grid.imvSource.getObject());
        mostCurrent._grid.imvSource.setLeft((int) mostCurrent._screen.x);
        mostCurrent._grid.showingSource = false;
        mostCurrent._grid.imvGrid.setHeight(mostCurrent._grid.pnlCell.getHeight());
        mostCurrent._grid.imvGrid.setLeft(0);
        mostCurrent._grid.cvsImvGrid.Initialize(mostCurrent._grid.imvGrid.getObject());
        mostCurrent._grid.cvsImvGrid.DrawColor(Color.TRANSPARENT);
        mostCurrent._grid.showingGrid = true;
        mostCurrent._grid.imvGrid.BringToFront();
        // One piece per cell; the blank's tag is maxBitmaps - 1.
        mostCurrent._theme.maxBitmaps = mostCurrent._grid.x * mostCurrent._grid.y;
        // Pieces are cut in the image's own pixels, and cells draw them scaled to their rects.
        float pieceWidth = (float) ((double) image.getWidth() / mostCurrent._grid.x);
        float pieceHeight = (float) ((double) image.getHeight() / mostCurrent._grid.y);
        int index = 0;
        int lastRow = mostCurrent._grid.y - 1;
        for (int y = 0; y <= lastRow; y++) {
            int lastColumn = mostCurrent._grid.x - 1;
            int x = 0;
            while (x <= lastColumn) {
                mostCurrent._grid.bmp[index]
                        .setObject(library.createBitmap3(image.getObject(), (int) (x * pieceWidth),
                                (int) (y * pieceHeight), (int) pieceWidth, (int) pieceHeight));
                x++;
                index++;
            }
        }
        // the classic game leaves the last piece empty
        if (mostCurrent._difficulty.gameType == 0) {
            mostCurrent._grid.bmp[index - 1].Initialize3(mostCurrent._bmpnull.getObject());
        }
        return "";
    }

    /**
     * Moves each strip rect by its direction times one step and redraws.
     */
    public static String _moveslidingmenu() throws Exception {
        int lastPanel = mostCurrent._menu.maxPanels - 1;
        for (int i = 0; i <= lastPanel; i++) {
            mostCurrent._menu.tRect[i]
                    .setLeft((int) (mostCurrent._menu.tRect[i].getLeft()
                            + mostCurrent._menu.dX[i] * mostCurrent._menu.oX));
            mostCurrent._menu.tRect[i]
                    .setRight((int) (mostCurrent._menu.tRect[i].getRight()
                            + mostCurrent._menu.dX[i] * mostCurrent._menu.oX));
        }
        mostCurrent._menu.acsf.Invalidate();
        return "";
    }

    /**
     * Creates the process-level objects once per process.
     */
    public static String _process_globals() throws Exception {
        _phonedata = new Phone();
        _tmranimatepanel = new Timer();
        _tmrcustompanel = new Timer();
        _tmrgrid = new Timer();
        _mdp = new _mdptype();
        return "";
    }

    public static String _releasesounds() throws Exception {
        _mdp.click.Release();
        _mdp.click2.Release();
        _mdp.swipe.Release();
        _mdp.solved.Release();
        _mdp.bg.Release();
        return "";
    }

    /**
     * Ends the classic drag after one move: the direction must be chosen again and rangeSet false
     * stops further updates in this gesture; the move is counted.
     */
    public static String _resetclassictouch() throws Exception {
        mostCurrent._touch.directionChosen = false;
        mostCurrent._grid.rangeSet = false;
        _updatecount();
        return "";
    }

    /**
     * Full game: snaps a dragged column back to its slots, rotating its tags by how far its top
     * cell moved. target is the slot cell 0's piece goes to: the offset in cells rounded to the
     * nearer slot and wrapped into the column. Example with height 100: a top at -70 is more than
     * half a cell up, target y - 1, so [a, b, c, d, e] becomes [b, c, d, e, a]; a top at 70 gives
     * target 1 and [e, a, b, c, d].
     */
    public static String _resetcolumn(boolean countMove) throws Exception {
        int[] tags = new int[mostCurrent._grid.y];
        int target;
        if (mostCurrent._cell[mostCurrent._grid.activeX][0].tRect.getTop() < -mostCurrent._grid.halfHeight) {
            target = mostCurrent._grid.y - 1;
            // A move counts only when the column ends up shifted.
            if (countMove) {
                _updatecount();
            }
        } else {
            target = (int) ((double) mostCurrent._cell[mostCurrent._grid.activeX][0].tRect.getTop()
                    / mostCurrent._grid.height);
            float remainder = mostCurrent._cell[mostCurrent._grid.activeX][0].tRect.getTop()
                    - mostCurrent._grid.height * target;
            if (Common.Abs(remainder) > mostCurrent._grid.halfHeight) {
                if (remainder > 0.0F) {
                    target++;
                }
                if (countMove) {
                    _updatecount();
                }
            }
            // Wraps an out-of-range slot to the other end.
            if (target < 0) {
                target = mostCurrent._grid.y - 1;
            }
            if (target == mostCurrent._grid.y) {
                target = 0;
            }
        }
        int lastRow = mostCurrent._grid.y - 1;
        for (int y = 0; y <= lastRow; y++) {
            tags[y] = mostCurrent._cell[mostCurrent._grid.activeX][y].tag;
        }
        float top = 0.0F;
        // Tags go out from target round the column while rects return to slot positions 0, height,
        // 2 times height and so on.
        for (int y = 0; y <= lastRow; y++) {
            mostCurrent._cell[mostCurrent._grid.activeX][target].tag = tags[y];
            mostCurrent._cell[mostCurrent._grid.activeX][y].tRect.setTop((int) top);
            mostCurrent._cell[mostCurrent._grid.activeX][y].tRect.setBottom((int) (mostCurrent._grid.height + top));
            target++;
            if (target == mostCurrent._grid.y) {
                target = 0;
            }
            top += mostCurrent._grid.height;
        }
        // The wrap cells go back against the column's ends and take the opposite end's piece.
        mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tRect.setTop((int) -mostCurrent._grid.height);
        mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tRect
                .setBottom((int) (mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tRect.getTop()
                        + mostCurrent._grid.height));
        mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tag = mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.y
                - 1].tag;
        mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tRect
                .setTop(mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.y - 1].tRect.getBottom());
        mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tRect
                .setBottom((int) (mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tRect.getTop()
                        + mostCurrent._grid.height));
        mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tag = mostCurrent._cell[mostCurrent._grid.activeX][0].tag;
        return "";
    }

    /**
     * Ends a slot's slide: the leaving panel goes off the right edge and the arriving one exactly
     * to left 0, covering whatever distance the fixed steps left.
     */
    public static String _resetpanel(int index) throws Exception {
        mostCurrent._anmpanel[index].active = false;
        if (index == 0) {
            mostCurrent._anmpanel[index].pnl.setLeft((int) mostCurrent._screen.x);
        }
        if (index == 1) {
            mostCurrent._anmpanel[index].pnl.setLeft(0);
        }
        return "";
    }

    /**
     * Row form of _resetcolumn, driven by cell 0's left offset. Example with width 100 and 4
     * columns: a left of 70 gives target 1, turning [a, b, c, d] into [d, a, b, c]; a left of -30
     * is under half a cell and leaves the row as it was.
     */
    public static String _resetrow(boolean countMove) throws Exception {
        int[] tags = new int[mostCurrent._grid.x];
        int target;
        if (mostCurrent._cell[0][mostCurrent._grid.activeY].tRect.getLeft() < -mostCurrent._grid.halfWidth) {
            target = mostCurrent._grid.x - 1;
            if (countMove) {
                _updatecount();
            }
        } else {
            target = (int) ((double) mostCurrent._cell[0][mostCurrent._grid.activeY].tRect.getLeft()
                    / mostCurrent._grid.width);
            float remainder = mostCurrent._cell[0][mostCurrent._grid.activeY].tRect.getLeft()
                    - mostCurrent._grid.width * target;
            if (Common.Abs(remainder) > mostCurrent._grid.halfWidth) {
                if (remainder > 0.0F) {
                    target++;
                }
                if (countMove) {
                    _updatecount();
                }
            }
            if (target < 0) {
                target = mostCurrent._grid.x - 1;
            }
            if (target == mostCurrent._grid.x) {
                target = 0;
            }
        }
        int lastColumn = mostCurrent._grid.x - 1;
        for (int x = 0; x <= lastColumn; x++) {
            tags[x] = mostCurrent._cell[x][mostCurrent._grid.activeY].tag;
        }
        float left = 0.0F;
        for (int x = 0; x <= lastColumn; x++) {
            mostCurrent._cell[target][mostCurrent._grid.activeY].tag = tags[x];
            mostCurrent._cell[x][mostCurrent._grid.activeY].tRect.setLeft((int) left);
            mostCurrent._cell[x][mostCurrent._grid.activeY].tRect.setRight((int) (mostCurrent._grid.width + left));
            target++;
            if (target == mostCurrent._grid.x) {
                target = 0;
            }
            left += mostCurrent._grid.width;
        }
        mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tRect.setLeft((int) -mostCurrent._grid.width);
        mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tRect
                .setRight((int) (mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tRect.getLeft()
                        + mostCurrent._grid.width));
        mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tag = mostCurrent._cell[mostCurrent._grid.x - 1][mostCurrent._grid.activeY].tag;
        mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tRect
                .setLeft(mostCurrent._cell[mostCurrent._grid.x - 1][mostCurrent._grid.activeY].tRect.getRight());
        mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tRect
                .setRight((int) (mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tRect.getLeft()
                        + mostCurrent._grid.width));
        mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tag = mostCurrent._cell[0][mostCurrent._grid.activeY].tag;
        return "";
    }

    /**
     * Ends a menu run after its last frame. dX[0] of -1 means the strips just slid apart: the menu
     * panel goes above the screen and Ready is shown after a new game or a load. Otherwise the
     * strips just closed: the covered panel goes off the right edge, the preview returns and the
     * rects are reset. Either way every direction flips for the next run.
     */
    public static String _resetslidingmenu() throws Exception {
        mostCurrent._menu.tmr.setEnabled(false);
        if (mostCurrent._menu.dX[0] == -1) {
            mostCurrent._menu.acsf.setColor(Color.TRANSPARENT);
            mostCurrent._menu.pnl.setTop(-mostCurrent._menu.pnl.getHeight());
            // Ready follows only the new-game and load entries; theme and the other entries skip
            // it.
            if (mostCurrent._menu.action != Colors.RGB(127, 106, 0)) {
                if (mostCurrent._menu.action == Colors.RGB(0, 38, 255)) {
                    _displayreadymessage();
                }
            } else {
                _displayreadymessage();
            }
        } else {
            mostCurrent._menu.hidePanel.setLeft((int) mostCurrent._screen.x);
            mostCurrent._menu.imvChoose.setVisible(true);
            int lastPanel = mostCurrent._menu.maxPanels - 1;
            for (int i = 0; i <= lastPanel; i++) {
                // Snapping the rects to full width removes any rounding left by the six steps.
                mostCurrent._menu.tRect[i].setLeft(0);
                mostCurrent._menu.tRect[i].setRight(mostCurrent._menu.pnl.getWidth());
            }
        }
        int lastPanel = mostCurrent._menu.maxPanels - 1;
        for (int i = 0; i <= lastPanel; i++) {
            if (mostCurrent._menu.dX[i] == 1) {
                mostCurrent._menu.dX[i] = -1;
            } else {
                mostCurrent._menu.dX[i] = 1;
            }
        }
        mostCurrent._menu.active = false;
        return "";
    }

    /**
     * Writes the list _loadgame reads, in the same order; a custom image is also written as 2.jpg.
     * If external storage is not writable a message is shown instead.
     */
    public static String _savegame() throws Exception {
        if (File.getExternalWritable()) {
            List list = new List();
            list.Initialize();
            list.Add(mostCurrent._theme.categoryIndex);
            list.Add(mostCurrent._theme.imageIndex);
            list.Add(mostCurrent._difficulty.current);
            list.Add(mostCurrent._difficulty.gameType);
            list.Add(mostCurrent._grid.x);
            list.Add(mostCurrent._grid.y);
            list.Add(mostCurrent._clock.totalTime);
            list.Add(mostCurrent._clock.count);
            if (mostCurrent._theme.customImage) {
                list.Add(1);
                File.OutputStreamWrapper out = File.OpenOutput(File.getDirRootExternal(), _directory + "/2.jpg", false);
                mostCurrent._grid.bmpSource.WriteToStream(out.getObject(), 100,
                        BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
                out.Close();
            } else {
                list.Add(0);
            }
            int lastRow = mostCurrent._grid.y - 1;
            for (int y = 0; y <= lastRow; y++) {
                int lastColumn = mostCurrent._grid.x - 1;
                for (int x = 0; x <= lastColumn; x++) {
                    list.Add(mostCurrent._cell[x][y].tag);
                }
            }
            File.WriteList(File.getDirRootExternal(), _directory + "/saved.txt", list);
            return "";
        }
        Common.Msgbox("It appears Slider Puzzle cannot save to your device.", "Oops!", mostCurrent.activityBA);
        return "";
    }

    /**
     * Solved when each cell's tag equals its row-major position, y times grid.x plus x; stops at
     * the first mismatch.
     */
    public static boolean _scangrid() throws Exception {
        int lastRow = mostCurrent._grid.y - 1;
        int expected = 0;
        for (int y = 0; y <= lastRow; y++) {
            int lastColumn = mostCurrent._grid.x - 1;
            for (int x = 0; x <= lastColumn; x++) {
                if (mostCurrent._cell[x][y].tag != expected) {
                    return false;
                }
                expected++;
            }
        }
        return true;
    }

    /**
     * Places cell in slot (x, y), where -1 or one past the end serve the wrap cells, and gives it
     * tag.
     */
    public static String _seedcell(_celltype cell, int x, int y, int tag) throws Exception {
        cell.active = true;
        cell.tRect.setLeft((int) (x * mostCurrent._grid.width));
        cell.tRect.setRight((int) (cell.tRect.getLeft() + mostCurrent._grid.width));
        cell.tRect.setTop((int) (y * mostCurrent._grid.height));
        cell.tRect.setBottom((int) (cell.tRect.getTop() + mostCurrent._grid.height));
        cell.x = x;
        cell.y = y;
        cell.tag = tag;
        return "";
    }

    /**
     * Starts at size and lowers it one unit at a time until the measured text height fits the
     * button or size reaches minSize. Example: a 60-high button whose text measures 80 at size 60
     * drops to 59, 58 and so on until it fits.
     */
    public static String _setbuttontextsize(ButtonWrapper button, String text, float size, float minSize)
            throws Exception {
        StringUtils utils = new StringUtils();
        button.setTextSize(size);
        for (int height = utils.MeasureMultilineTextHeight(button.getObject(), text);
                height > button.getHeight() && size > minSize;
                height = utils.MeasureMultilineTextHeight(button.getObject(), text)) {
            size -= 1.0F;
            button.setTextSize(size);
        }
        return "";
    }

    /**
     * Label form of _setbuttontextsize; _difficultybar_valuechanged starts it at the label's own
     * height.
     */
    public static String _setlabeltextsize(LabelWrapper label, String text, float size, float minSize)
            throws Exception {
        StringUtils utils = new StringUtils();
        label.setTextSize(size);
        for (int height = utils.MeasureMultilineTextHeight(label.getObject(), text);
                height > label.getHeight() && size > minSize;
                height = utils.MeasureMultilineTextHeight(label.getObject(), text)) {
            size -= 1.0F;
            label.setTextSize(size);
        }
        return "";
    }

    /**
     * Toggles effects; the click plays only after turning them on, so it confirms the new state.
     */
    public static String _soundclick() throws Exception {
        _playsound = Common.Not(_playsound);
        if (_playsound) {
            _mdp.click.Play();
            Common.ToastMessageShow("Sound effects are on.", false);
        } else {
            Common.ToastMessageShow("Sound effects are off.", false);
        }
        return "";
    }

    /**
     * Exchanges two cells' tags in the active row and snaps both rects to their slots;
     * _updatecellx calls it repeatedly to walk the blank through a range.
     */
    public static String _swapcellx(int first, int second) throws Exception {
        int tag = mostCurrent._cell[first][mostCurrent._grid.activeY].tag;
        mostCurrent._cell[first][mostCurrent._grid.activeY].tag = mostCurrent._cell[second][mostCurrent._grid.activeY].tag;
        mostCurrent._cell[second][mostCurrent._grid.activeY].tag = tag;
        mostCurrent._cell[first][mostCurrent._grid.activeY].tRect.setLeft((int) (first * mostCurrent._grid.width));
        mostCurrent._cell[first][mostCurrent._grid.activeY].tRect
                .setRight((int) (mostCurrent._cell[first][mostCurrent._grid.activeY].tRect.getLeft()
                        + mostCurrent._grid.width));
        mostCurrent._cell[second][mostCurrent._grid.activeY].tRect.setLeft((int) (second * mostCurrent._grid.width));
        mostCurrent._cell[second][mostCurrent._grid.activeY].tRect
                .setRight((int) (mostCurrent._cell[second][mostCurrent._grid.activeY].tRect.getLeft()
                        + mostCurrent._grid.width));
        return "";
    }

    /**
     * Column form of _swapcellx, for the active column.
     */
    public static String _swapcelly(int first, int second) throws Exception {
        int tag = mostCurrent._cell[mostCurrent._grid.activeX][first].tag;
        mostCurrent._cell[mostCurrent._grid.activeX][first].tag = mostCurrent._cell[mostCurrent._grid.activeX][second].tag;
        mostCurrent._cell[mostCurrent._grid.activeX][second].tag = tag;
        mostCurrent._cell[mostCurrent._grid.activeX][first].tRect.setTop((int) (first * mostCurrent._grid.height));
        mostCurrent._cell[mostCurrent._grid.activeX][first].tRect
                .setBottom((int) (mostCurrent._cell[mostCurrent._grid.activeX][first].tRect.getTop()
                        + mostCurrent._grid.height));
        mostCurrent._cell[mostCurrent._grid.activeX][second].tRect.setTop((int) (second * mostCurrent._grid.height));
        mostCurrent._cell[mostCurrent._grid.activeX][second].tRect
                .setBottom((int) (mostCurrent._cell[mostCurrent._grid.activeX][second].tRect.getTop()
                        + mostCurrent._grid.height));
        return "";
    }

    /**
     * Moves each active slot one step. Screens taller than 800 take 5 steps of 6 scale units,
     * others 6 steps of 5, 30 units either way, about 94% of the width; _resetpanel then puts the
     * panel in its final place. The timer stops once no slot is active, and the arriving panel
     * becomes _visiblepanel.
     */
    public static String _tmranimatepanel_tick() throws Exception {
        int anyActive = 0;
        for (int index = 0; index <= 1; index++) {
            if (mostCurrent._anmpanel[index].active) {
                // taller screens move in fewer, larger steps
                if (mostCurrent._screen.y > 800.0F) {
                    mostCurrent._anmpanel[index].pnl
                            .setLeft((int) (mostCurrent._anmpanel[index].pnl.getLeft()
                                    + mostCurrent._anmpanel[index].oX * 6 * mostCurrent._screen.scale));
                    mostCurrent._anmpanel[index].pnl
                            .setTop((int) (mostCurrent._anmpanel[index].pnl.getTop()
                                    + mostCurrent._anmpanel[index].oY * 6.0F * mostCurrent._screen.scale));
                    mostCurrent._anmpanel[index].count = mostCurrent._anmpanel[index].count + 1;
                    if (mostCurrent._anmpanel[index].count == 5) {
                        _resetpanel(index);
                        anyActive = 1;
                        continue;
                    }
                } else {
                    mostCurrent._anmpanel[index].pnl
                            .setLeft((int) (mostCurrent._anmpanel[index].pnl.getLeft()
                                    + mostCurrent._anmpanel[index].oX * 5 * mostCurrent._screen.scale));
                    mostCurrent._anmpanel[index].pnl
                            .setTop((int) (mostCurrent._anmpanel[index].pnl.getTop()
                                    + mostCurrent._anmpanel[index].oY * 5.0F * mostCurrent._screen.scale));
                    mostCurrent._anmpanel[index].count = mostCurrent._anmpanel[index].count + 1;
                    if (mostCurrent._anmpanel[index].count == 6) {
                        _resetpanel(index);
                    }
                }
                anyActive = 1;
            }
        }
        if (anyActive == 0) {
            _tmranimatepanel.setEnabled(false);
            mostCurrent._visiblepanel = mostCurrent._anmpanel[1].pnl;
        }
        // Keeps the banner above the sliding panels.
        mostCurrent._adview1.BringToFront();
        return "";
    }

    public static String _tmrclock_tick() throws Exception {
        _updateclock();
        return "";
    }

    /**
     * Every 10 ms until a direction is chosen: once the finger is more than 3 pixels from where it
     * came down on either axis, the larger distance picks row or column and its sign picks the
     * direction. Classic games then look for a movable range.
     */
    public static String _tmrdelaytouch_tick() throws Exception {
        if (Common.Not(mostCurrent._touch.directionChosen)) {
            float distanceX = (float) Common.Abs(mostCurrent._touch.bX - mostCurrent._touch.tX);
            float distanceY = (float) Common.Abs(mostCurrent._touch.bY - mostCurrent._touch.tY);
            if (distanceX > 3.0F || distanceY > 3.0F) {
                mostCurrent._touch.tmrDelay.setEnabled(false);
                if (distanceX > distanceY) {
                    mostCurrent._touch.updatingColumn = false;
                    if (mostCurrent._touch.tX < mostCurrent._touch.bX) {
                        mostCurrent._touch.direction = -1;
                    } else {
                        mostCurrent._touch.direction = 1;
                    }
                    if (mostCurrent._difficulty.gameType == 0) {
                        _getcellrangex();
                    }
                } else {
                    mostCurrent._touch.updatingColumn = true;
                    if (mostCurrent._touch.tY < mostCurrent._touch.bY) {
                        mostCurrent._touch.direction = -1;
                    } else {
                        mostCurrent._touch.direction = 1;
                    }
                    if (mostCurrent._difficulty.gameType == 0) {
                        _getcellrangey();
                    }
                }
                mostCurrent._touch.directionChosen = true;
            }
        }
        return "";
    }

    public static String _tmrgrid_tick() throws Exception {
        // Redraw request; _acsf_draw does the painting.
        mostCurrent._grid.acsf.Invalidate();
        return "";
    }

    /**
     * Frames 1 to 6 move the strips and the seventh tick ends the run, about 140 ms at 20 ms per
     * tick.
     */
    public static String _tmrslidingmenu_tick() throws Exception {
        mostCurrent._menu.frame = mostCurrent._menu.frame + 1;
        if (mostCurrent._menu.frame <= mostCurrent._menu.maxFrames) {
            _moveslidingmenu();
        } else {
            _resetslidingmenu();
        }
        return "";
    }

    /**
     * Classic drag along a row: shifts the range cells by the finger's movement since the last
     * event. Once the finger is more than half a cell from where it came down, the blank is walked
     * through the range one swap at a time, moving each piece in it one slot toward the blank's
     * old place. release snaps the range cells back to their slots.
     */
    public static String _updatecellx(float x, float y, boolean release) throws Exception {
        float deltaX = x - mostCurrent._touch.oX;
        int endRange = mostCurrent._grid.endRange;
        for (int column = mostCurrent._grid.beginRange; column <= endRange; column++) {
            mostCurrent._cell[column][mostCurrent._grid.activeY].tRect
                    .setLeft((int) (mostCurrent._cell[column][mostCurrent._grid.activeY].tRect.getLeft() + deltaX));
            mostCurrent._cell[column][mostCurrent._grid.activeY].tRect
                    .setRight((int) (mostCurrent._cell[column][mostCurrent._grid.activeY].tRect.getLeft()
                            + mostCurrent._grid.width));
        }
        // Example for direction 1: tags [3, 7, 1, 24, 2] with range 0 to 2 swap 3 with 2, 2 with 1
        // and 1 with 0, giving [24, 3, 7, 1, 2].
        if (mostCurrent._touch.direction == 1) {
            if (Common.Abs(mostCurrent._touch.bX - x) > mostCurrent._grid.halfWidth) {
                int stop = mostCurrent._grid.beginRange + 1;
                for (int column = mostCurrent._grid.endRange + 1; column >= stop; column--) {
                    _swapcellx(column, column - 1);
                }
                _resetclassictouch();
            }
        } else if (Common.Abs(mostCurrent._touch.bX - x) > mostCurrent._grid.halfWidth) {
            int stop = mostCurrent._grid.beginRange - 1;
            for (int column = mostCurrent._grid.endRange - 1; column <= stop; column++) {
                _swapcellx(column, column + 1);
            }
            _resetclassictouch();
        }
        // On release the range rects go back to slot positions.
        if (release) {
            int lastInRange = mostCurrent._grid.endRange;
            for (int column = mostCurrent._grid.beginRange; column <= lastInRange; column++) {
                mostCurrent._cell[column][mostCurrent._grid.activeY].tRect
                        .setLeft((int) (column * mostCurrent._grid.width));
                mostCurrent._cell[column][mostCurrent._grid.activeY].tRect
                        .setRight((int) (mostCurrent._cell[column][mostCurrent._grid.activeY].tRect.getLeft()
                                + mostCurrent._grid.width));
            }
            return "";
        }
        return "";
    }

    /**
     * Column form of _updatecellx, using heights and the active column; the same range conventions
     * and swap order apply.
     */
    public static String _updatecelly(float x, float y, boolean release) throws Exception {
        float deltaY = y - mostCurrent._touch.oY;
        int endRange = mostCurrent._grid.endRange;
        for (int row = mostCurrent._grid.beginRange; row <= endRange; row++) {
            mostCurrent._cell[mostCurrent._grid.activeX][row].tRect
                    .setTop((int) (mostCurrent._cell[mostCurrent._grid.activeX][row].tRect.getTop() + deltaY));
            mostCurrent._cell[mostCurrent._grid.activeX][row].tRect
                    .setBottom((int) (mostCurrent._cell[mostCurrent._grid.activeX][row].tRect.getTop()
                            + mostCurrent._grid.height));
        }
        if (mostCurrent._touch.direction == 1) {
            if (Common.Abs(mostCurrent._touch.bY - y) > mostCurrent._grid.halfHeight) {
                int stop = mostCurrent._grid.beginRange + 1;
                for (int row = mostCurrent._grid.endRange + 1; row >= stop; row--) {
                    _swapcelly(row, row - 1);
                }
                _resetclassictouch();
            }
        } else if (Common.Abs(mostCurrent._touch.bY - y) > mostCurrent._grid.halfHeight) {
            int stop = mostCurrent._grid.beginRange - 1;
            for (int row = mostCurrent._grid.endRange - 1; row <= stop; row++) {
                _swapcelly(row, row + 1);
            }
            _resetclassictouch();
        }
        if (release) {
            int lastInRange = mostCurrent._grid.endRange;
            for (int row = mostCurrent._grid.beginRange; row <= lastInRange; row++) {
                mostCurrent._cell[mostCurrent._grid.activeX][row].tRect
                        .setTop((int) (row * mostCurrent._grid.height));
                mostCurrent._cell[mostCurrent._grid.activeX][row].tRect
                        .setBottom((int) (mostCurrent._cell[mostCurrent._grid.activeX][row].tRect.getTop()
                                + mostCurrent._grid.height));
            }
            return "";
        }
        return "";
    }

    /**
     * Adds offset to totalTime and redraws "MM:SS" in the five right-hand slots; minutes under 10
     * leave the first slot empty. From 5940 seconds, 99 minutes, the display stops changing though
     * totalTime keeps counting. Example: 754 seconds gives minutes 12 and seconds 34, drawn as
     * 12:34.
     */
    public static String _updateclock() throws Exception {
        mostCurrent._clock.totalTime = mostCurrent._clock.totalTime + mostCurrent._clock.offset;
        if (mostCurrent._clock.totalTime < 5940) {
            mostCurrent._clock.seconds = mostCurrent._clock.totalTime % 60;
            mostCurrent._clock.minutes = (int) (mostCurrent._clock.totalTime / 60.0);
            mostCurrent._clock.tRect.setLeft((int) mostCurrent._clock.beginLeft);
            mostCurrent._clock.tRect.setRight(mostCurrent._clock.pnl.getWidth());
            mostCurrent._clock.cvs.DrawRect(mostCurrent._clock.tRect.getObject(), Color.TRANSPARENT, true, 1.0F);
            // The tens of minutes are drawn only from 10 minutes on; otherwise tRect is just moved
            // over the empty first slot.
            if (mostCurrent._clock.minutes > 9) {
                _drawtime(mostCurrent._clock.beginLeft,
                        mostCurrent._clock.bmp[(int) (mostCurrent._clock.minutes / 10.0)]);
            } else {
                mostCurrent._clock.tRect.setLeft((int) mostCurrent._clock.beginLeft);
                mostCurrent._clock.tRect.setRight((int) (mostCurrent._clock.tRect.getLeft() + mostCurrent._clock.width));
            }
            _drawtime(mostCurrent._clock.tRect.getRight(), mostCurrent._clock.bmp[mostCurrent._clock.minutes % 10]);
            _drawtime(mostCurrent._clock.tRect.getRight(), mostCurrent._clock.bmp[10]);
            if (mostCurrent._clock.seconds > 9) {
                _drawtime(mostCurrent._clock.tRect.getRight(),
                        mostCurrent._clock.bmp[(int) (mostCurrent._clock.seconds / 10.0)]);
            } else {
                _drawtime(mostCurrent._clock.tRect.getRight(), mostCurrent._clock.bmp[0]);
            }
            _drawtime(mostCurrent._clock.tRect.getRight(), mostCurrent._clock.bmp[mostCurrent._clock.seconds % 10]);
            mostCurrent._clock.pnl.Invalidate();
        }
        return "";
    }

    /**
     * Full game: moves every cell in the column by the finger movement and keeps the wrap cells
     * against its ends. Each full cell height dragged from the baseline bY rotates the column by
     * one slot and counts a move, and the baseline moves to the finger.
     */
    public static String _updatecolumn(float x, float y) throws Exception {
        float deltaY = y - mostCurrent._touch.oY;
        int lastRow = mostCurrent._grid.y - 1;
        for (int row = 0; row <= lastRow; row++) {
            mostCurrent._cell[mostCurrent._grid.activeX][row].tRect
                    .setTop((int) (mostCurrent._cell[mostCurrent._grid.activeX][row].tRect.getTop() + deltaY));
            mostCurrent._cell[mostCurrent._grid.activeX][row].tRect
                    .setBottom((int) (mostCurrent._cell[mostCurrent._grid.activeX][row].tRect.getTop()
                            + mostCurrent._grid.height));
        }
        mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tRect
                .setTop((int) (mostCurrent._cell[mostCurrent._grid.activeX][0].tRect.getTop() - mostCurrent._grid.height));
        mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tRect
                .setBottom((int) (mostCurrent._cellseedx[mostCurrent._grid.activeX][0].tRect.getTop()
                        + mostCurrent._grid.height));
        mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tRect
                .setTop(mostCurrent._cell[mostCurrent._grid.activeX][mostCurrent._grid.y - 1].tRect.getBottom());
        mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tRect
                .setBottom((int) (mostCurrent._cellseedx[mostCurrent._grid.activeX][1].tRect.getTop()
                        + mostCurrent._grid.height));
        if (Common.Abs(mostCurrent._touch.bY - y) >= mostCurrent._grid.height) {
            mostCurrent._touch.bY = y;
            _resetcolumn(false);
            _updatecount();
        }
        return "";
    }

    /**
     * Adds one move, clicks, and redraws the red count centred in the four left slots; counts up
     * to 9999 are shown.
     */
    public static String _updatecount() throws Exception {
        mostCurrent._clock.count = mostCurrent._clock.count + 1;
        if (_playsound) {
            _mdp.click2.Play();
        }
        if (mostCurrent._clock.count < 10000) {
            mostCurrent._clock.tRect.setLeft(0);
            mostCurrent._clock.tRect.setRight((int) mostCurrent._clock.beginLeft);
            mostCurrent._clock.cvs.DrawRect(mostCurrent._clock.tRect.getObject(), Color.TRANSPARENT, true, 1.0F);
            String digits = BA.NumberToString(mostCurrent._clock.count);
            // One digit sits at 1.5 slots, two at 1 and 2, three from 0.5, so each number is
            // centred on the mark 2 slots in. Example: 347 draws 3, 4 and 7 at 0.5, 1.5 and 2.5
            // slots.
            if (mostCurrent._clock.count < 10) {
                _drawtime((float) (mostCurrent._clock.width * 1.5), mostCurrent._clock.bmpRed[mostCurrent._clock.count]);
            } else if (mostCurrent._clock.count < 100) {
                float left = mostCurrent._clock.width;
                _drawtime(left, mostCurrent._clock.bmpRed[(int) (mostCurrent._clock.count / 10.0)]);
                _drawtime(left + mostCurrent._clock.width, mostCurrent._clock.bmpRed[mostCurrent._clock.count % 10]);
            } else if (mostCurrent._clock.count < 1000) {
                float left = (float) (mostCurrent._clock.width / 2.0);
                _drawtime(left, mostCurrent._clock.bmpRed[(int) (mostCurrent._clock.count / 100.0)]);
                _drawtime(mostCurrent._clock.width + left,
                        mostCurrent._clock.bmpRed[(int) Double.parseDouble(digits.substring(1, 2))]);
                _drawtime(left + mostCurrent._clock.width + mostCurrent._clock.width,
                        mostCurrent._clock.bmpRed[(int) Double.parseDouble(digits.substring(2))]);
            } else {
                _drawtime(0.0F, mostCurrent._clock.bmpRed[(int) (mostCurrent._clock.count / 1000.0)]);
                _drawtime(mostCurrent._clock.width,
                        mostCurrent._clock.bmpRed[(int) Double.parseDouble(digits.substring(1, 2))]);
                _drawtime(mostCurrent._clock.width + mostCurrent._clock.width,
                        mostCurrent._clock.bmpRed[(int) Double.parseDouble(digits.substring(2, 3))]);
                _drawtime(mostCurrent._clock.width + mostCurrent._clock.width + mostCurrent._clock.width,
                        mostCurrent._clock.bmpRed[(int) Double.parseDouble(digits.substring(3))]);
            }
            mostCurrent._clock.pnl.Invalidate();
        }
        return "";
    }

    /**
     * Handles a finger move: records the latest point for the delay timer and, once a direction is
     * chosen, passes it to the classic range drag, only when a range exists, or to the full-game
     * row or column drag. oX and oY then take this point so the next delta is incremental.
     */
    public static String _updategrid(float tX, float tY) throws Exception {
        mostCurrent._touch.tX = tX;
        mostCurrent._touch.tY = tY;
        if (mostCurrent._touch.directionChosen) {
            if (mostCurrent._difficulty.gameType == 0) {
                if (mostCurrent._grid.rangeSet) {
                    if (mostCurrent._touch.updatingColumn) {
                        _updatecelly(tX, tY, false);
                    } else {
                        _updatecellx(tX, tY, false);
                    }
                }
            } else if (mostCurrent._touch.updatingColumn) {
                _updatecolumn(tX, tY);
            } else {
                _updaterow(tX, tY);
            }
            mostCurrent._touch.oY = tY;
            mostCurrent._touch.oX = tX;
        }
        return "";
    }

    /**
     * Draws bmp stretched into the menu preview, then the frame on top.
     */
    public static String _updateimagechoice(CanvasWrapper.BitmapWrapper bmp) throws Exception {
        CanvasWrapper.RectWrapper rect = new CanvasWrapper.RectWrapper();
        rect.Initialize(0, 0, mostCurrent._menu.imvChoose.getWidth(), mostCurrent._menu.imvChoose.getHeight());
        mostCurrent._menu.cvsChoose.DrawBitmap(bmp.getObject(), (Rect) Common.Null, rect.getObject());
        mostCurrent._menu.cvsChoose.DrawBitmap(mostCurrent._menu.bmpChooseFrame.getObject(), (Rect) Common.Null,
                rect.getObject());
        mostCurrent._menu.imvChoose.Invalidate();
        return "";
    }

    /**
     * Row form of _updatecolumn. Example with width 100: touch-down at 250 and the finger at 352
     * have moved cell 0 to about 102, so _resetrow turns the row right by one and bX becomes 352.
     */
    public static String _updaterow(float x, float y) throws Exception {
        float deltaX = x - mostCurrent._touch.oX;
        int lastColumn = mostCurrent._grid.x - 1;
        for (int column = 0; column <= lastColumn; column++) {
            mostCurrent._cell[column][mostCurrent._grid.activeY].tRect
                    .setLeft((int) (mostCurrent._cell[column][mostCurrent._grid.activeY].tRect.getLeft() + deltaX));
            mostCurrent._cell[column][mostCurrent._grid.activeY].tRect
                    .setRight((int) (mostCurrent._cell[column][mostCurrent._grid.activeY].tRect.getLeft()
                            + mostCurrent._grid.width));
        }
        mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tRect
                .setLeft((int) (mostCurrent._cell[0][mostCurrent._grid.activeY].tRect.getLeft()
                        - mostCurrent._grid.width));
        mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tRect
                .setRight((int) (mostCurrent._cellseedy[0][mostCurrent._grid.activeY].tRect.getLeft()
                        + mostCurrent._grid.width));
        mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tRect
                .setLeft(mostCurrent._cell[mostCurrent._grid.x - 1][mostCurrent._grid.activeY].tRect.getRight());
        mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tRect
                .setRight((int) (mostCurrent._cellseedy[1][mostCurrent._grid.activeY].tRect.getLeft()
                        + mostCurrent._grid.width));
        if (Common.Abs(mostCurrent._touch.bX - x) >= mostCurrent._grid.width) {
            mostCurrent._touch.bX = x;
            _resetrow(false);
            _updatecount();
        }
        return "";
    }

    /**
     * Opens a store search through a browser intent.
     */
    public static String _wazumbiclick() throws Exception {
        Common.StartActivity(mostCurrent.activityBA,
                Phone.PhoneIntents.OpenBrowser("http://play.google.com/store/search?q=examplestudio"));
        return "";
    }

    /**
     * Five players: two clicks, the swipe, the solved jingle and the background music; Initialize
     * only creates them, and _initsounds loads them.
     */
    public static class _mdptype {
        public boolean IsInitialized;
        public MediaPlayerWrapper click;
        public MediaPlayerWrapper click2;
        public MediaPlayerWrapper swipe;
        public MediaPlayerWrapper solved;
        public MediaPlayerWrapper bg;

        public void Initialize() {
            IsInitialized = true;
            click = new MediaPlayerWrapper();
            click2 = new MediaPlayerWrapper();
            swipe = new MediaPlayerWrapper();
            solved = new MediaPlayerWrapper();
            bg = new MediaPlayerWrapper();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _clocktype {
        public boolean IsInitialized;
        public Timer tmr;
        /**
         * Seconds added per clock tick; _initclockdata sets it to 1.
         */
        public int offset;
        public boolean active;
        public PanelWrapper pnl;
        public CanvasWrapper cvs;
        public CanvasWrapper.RectWrapper tRect;
        public float width;
        public float beginLeft;
        /**
         * Elapsed seconds and moves; both are stored minus one before Ready so its first update
         * shows the intended value.
         */
        public int totalTime;
        public int minutes;
        public int seconds;
        public int count;
        /**
         * Eleven glyphs, digits 0 to 9 and the colon at 10; bmpRed holds the ten count digits.
         */
        public CanvasWrapper.BitmapWrapper[] bmp;
        public CanvasWrapper.BitmapWrapper[] bmpRed;

        public void Initialize() {
            IsInitialized = true;
            tmr = new Timer();
            offset = 0;
            active = false;
            pnl = new PanelWrapper();
            cvs = new CanvasWrapper();
            tRect = new CanvasWrapper.RectWrapper();
            width = 0f;
            beginLeft = 0f;
            totalTime = 0;
            minutes = 0;
            seconds = 0;
            count = 0;
            bmp = new CanvasWrapper.BitmapWrapper[11];
            for (int i = 0; i < bmp.length; i++) {
                bmp[i] = new CanvasWrapper.BitmapWrapper();
            }
            bmpRed = new CanvasWrapper.BitmapWrapper[10];
            for (int i = 0; i < bmpRed.length; i++) {
                bmpRed[i] = new CanvasWrapper.BitmapWrapper();
            }
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _anmpaneldata {
        public boolean IsInitialized;
        public boolean active;
        public PanelWrapper pnl;
        public int activePanel;
        public int nextPanel;
        public int oX;
        public float oY;
        /**
         * Steps taken in the current slide; the tick compares it with 5 or 6.
         */
        public int count;
        public int frames;
        public float endY;
        public float endX;
        public int direction;

        public void Initialize() {
            IsInitialized = true;
            active = false;
            pnl = new PanelWrapper();
            activePanel = 0;
            nextPanel = 0;
            oX = 0;
            oY = 0f;
            count = 0;
            frames = 0;
            endY = 0f;
            endX = 0f;
            direction = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _difficultytype {
        public boolean IsInitialized;
        public boolean active;
        public int current;
        /**
         * Seek bar whose value, plus 3, becomes the column count.
         */
        public hseekbar bar;
        public PanelWrapper pnl;
        public ButtonWrapper btnOK;
        public ButtonWrapper btnCancel;
        public LabelWrapper lblDifficulty;
        public LabelWrapper lblTitle;
        public ButtonWrapper btnClassic;
        public ButtonWrapper btnFull;
        public ImageViewWrapper imvSelected;
        public int gameType;

        public void Initialize() {
            IsInitialized = true;
            active = false;
            current = 0;
            bar = new hseekbar();
            pnl = new PanelWrapper();
            btnOK = new ButtonWrapper();
            btnCancel = new ButtonWrapper();
            lblDifficulty = new LabelWrapper();
            lblTitle = new LabelWrapper();
            btnClassic = new ButtonWrapper();
            btnFull = new ButtonWrapper();
            imvSelected = new ImageViewWrapper();
            gameType = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _menutype {
        public boolean IsInitialized;
        public boolean active;
        /**
         * Colour read from the touch map for the last chosen entry, or set by hand; it decides
         * whether a run's end shows Ready.
         */
        public int action;
        public PanelWrapper pnl;
        public PanelWrapper pnlTouch;
        public CanvasWrapper cvsTouch;
        public AcceleratedSurface acsf;
        public int maxPanels;
        public CanvasWrapper.RectWrapper[] tRect;
        public CanvasWrapper.BitmapWrapper[] bmp;
        /**
         * Per-strip direction, -1 or 1, flipped after each run.
         */
        public int[] dX;
        public float oX;
        public Timer tmr;
        public int frame;
        public int maxFrames;
        public ImageViewWrapper imvChoose;
        public CanvasWrapper cvsChoose;
        public CanvasWrapper.BitmapWrapper bmpChooseFrame;
        /**
         * Panel moved off screen when a covering run ends.
         */
        public PanelWrapper hidePanel;

        public void Initialize() {
            IsInitialized = true;
            active = false;
            action = 0;
            pnl = new PanelWrapper();
            pnlTouch = new PanelWrapper();
            cvsTouch = new CanvasWrapper();
            acsf = new AcceleratedSurface();
            maxPanels = 0;
            tRect = new CanvasWrapper.RectWrapper[5];
            for (int i = 0; i < tRect.length; i++) {
                tRect[i] = new CanvasWrapper.RectWrapper();
            }
            bmp = new CanvasWrapper.BitmapWrapper[5];
            for (int i = 0; i < bmp.length; i++) {
                bmp[i] = new CanvasWrapper.BitmapWrapper();
            }
            dX = new int[5];
            oX = 0f;
            tmr = new Timer();
            frame = 0;
            maxFrames = 0;
            imvChoose = new ImageViewWrapper();
            cvsChoose = new CanvasWrapper();
            bmpChooseFrame = new CanvasWrapper.BitmapWrapper();
            hidePanel = new PanelWrapper();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _gridtype {
        public boolean IsInitialized;
        public boolean active;
        public AcceleratedSurface acsf;
        public PanelWrapper pnl;
        public PanelWrapper pnlCell;
        public ImageViewWrapper imvSource;
        public CanvasWrapper cvsSource;
        public boolean showingSource;
        public CanvasWrapper.BitmapWrapper bmpSource;
        public ImageViewWrapper imvGrid;
        public CanvasWrapper cvsImvGrid;
        public boolean showingGrid;
        public int maxX;
        public int maxY;
        /**
         * Columns and rows of the current grid; width and height are one cell's size in pixels.
         */
        public int x;
        public int y;
        public float width;
        public float height;
        public float halfWidth;
        public float halfHeight;
        /**
         * Cell under the touch-down point.
         */
        public int activeX;
        public int activeY;
        /**
         * Slot left edges and tops recorded while building the grid.
         */
        public float[] left;
        public float[] top;
        public int[] cellX;
        public int[] cellY;
        public CanvasWrapper.BitmapWrapper[] bmp;
        public ButtonWrapper btnExit;
        public ButtonWrapper btnRedo;
        public ButtonWrapper btnGrid;
        public ButtonWrapper btnShow;
        public ImageViewWrapper imvBtnBG;
        public boolean solved;
        public boolean fromSaved;
        /**
         * Classic move range found by _getcellrangex or _getcellrangey; rangeSet false means the
         * gesture moves nothing.
         */
        public int beginRange;
        public int endRange;
        public boolean rangeSet;

        public void Initialize() {
            IsInitialized = true;
            active = false;
            acsf = new AcceleratedSurface();
            pnl = new PanelWrapper();
            pnlCell = new PanelWrapper();
            imvSource = new ImageViewWrapper();
            cvsSource = new CanvasWrapper();
            showingSource = false;
            bmpSource = new CanvasWrapper.BitmapWrapper();
            imvGrid = new ImageViewWrapper();
            cvsImvGrid = new CanvasWrapper();
            showingGrid = false;
            maxX = 0;
            maxY = 0;
            x = 0;
            y = 0;
            width = 0f;
            height = 0f;
            halfWidth = 0f;
            halfHeight = 0f;
            activeX = 0;
            activeY = 0;
            left = new float[20];
            top = new float[30];
            cellX = new int[20];
            cellY = new int[30];
            // 601 slots cover the 600 cells of the largest grid.
            bmp = new CanvasWrapper.BitmapWrapper[601];
            for (int i = 0; i < bmp.length; i++) {
                bmp[i] = new CanvasWrapper.BitmapWrapper();
            }
            btnExit = new ButtonWrapper();
            btnRedo = new ButtonWrapper();
            btnGrid = new ButtonWrapper();
            btnShow = new ButtonWrapper();
            imvBtnBG = new ImageViewWrapper();
            solved = false;
            fromSaved = false;
            beginRange = 0;
            endRange = 0;
            rangeSet = false;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _touchtype {
        public boolean IsInitialized;
        /**
         * oX and oY hold the previous move point; bX and bY the baseline for thresholds; tX and tY
         * the latest point.
         */
        public float oX;
        public float oY;
        public int dX;
        public int dY;
        public float bX;
        public float bY;
        public float eX;
        public float eY;
        public float tX;
        public float tY;
        public boolean active;
        public boolean directionChosen;
        /**
         * Drag sign, -1 or 1, with updatingColumn telling which axis.
         */
        public int direction;
        public boolean updatingColumn;
        public Timer tmrDelay;

        public void Initialize() {
            IsInitialized = true;
            oX = 0f;
            oY = 0f;
            dX = 0;
            dY = 0;
            bX = 0f;
            bY = 0f;
            eX = 0f;
            eY = 0f;
            tX = 0f;
            tY = 0f;
            active = false;
            directionChosen = false;
            direction = 0;
            updatingColumn = false;
            tmrDelay = new Timer();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _celltype {
        public boolean IsInitialized;
        public boolean active;
        public CanvasWrapper.RectWrapper tRect;
        public int x;
        public int y;
        /**
         * Index into grid.bmp of the piece shown; a grid is solved when every cell's tag equals
         * its own row-major position.
         */
        public int tag;

        public void Initialize() {
            IsInitialized = true;
            active = false;
            tRect = new CanvasWrapper.RectWrapper();
            x = 0;
            y = 0;
            tag = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _themetype {
        public boolean IsInitialized;
        public int imageIndex;
        public String[] category;
        public int categoryIndex;
        public int viewingCategory;
        public PanelWrapper pnl;
        public LabelWrapper lblTitle;
        public ButtonWrapper[] btn;
        public HorizontalScrollViewWrapper scvCategory;
        public ImageViewWrapper[] imvChoice;
        /**
         * Pieces in the current grid, grid.x times grid.y; the blank's tag is one less.
         */
        public int maxBitmaps;
        public CanvasWrapper.BitmapWrapper bmpMain;
        public ImageViewWrapper imv;
        public ButtonWrapper btnExit;
        public int maxChoices;
        public boolean customImage;
        public ImageViewWrapper lblCustomImage;
        /**
         * True while the content chooser is open, so _activity_pause leaves the process running.
         */
        public boolean ccOpen;
        public Phone.ContentChooser cc;

        public void Initialize() {
            IsInitialized = true;
            imageIndex = 0;
            category = new String[0];
            Arrays.fill(category, "");
            categoryIndex = 0;
            viewingCategory = 0;
            pnl = new PanelWrapper();
            lblTitle = new LabelWrapper();
            btn = new ButtonWrapper[7];
            for (int i = 0; i < btn.length; i++) {
                btn[i] = new ButtonWrapper();
            }
            scvCategory = new HorizontalScrollViewWrapper();
            imvChoice = new ImageViewWrapper[20];
            for (int i = 0; i < imvChoice.length; i++) {
                imvChoice[i] = new ImageViewWrapper();
            }
            maxBitmaps = 0;
            bmpMain = new CanvasWrapper.BitmapWrapper();
            imv = new ImageViewWrapper();
            btnExit = new ButtonWrapper();
            maxChoices = 0;
            customImage = false;
            lblCustomImage = new ImageViewWrapper();
            ccOpen = false;
            cc = new Phone.ContentChooser();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _screendata {
        public boolean IsInitialized;
        public float x;
        public float y;
        public float centerX;
        public float quarterX;
        public float centerY;
        public float quarterY;
        public float scroll;
        public float bgHeight;
        public float scale;
        public float offsetY;

        public void Initialize() {
            IsInitialized = true;
            x = 0f;
            y = 0f;
            centerX = 0f;
            quarterX = 0f;
            centerY = 0f;
            quarterY = 0f;
            scroll = 0f;
            bgHeight = 0f;
            scale = 0f;
            offsetY = 0f;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Holds the activity weakly so a queued message does not keep it alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Resume is raised only if the same instance is still current when the message runs.
            if (main.mostCurrent != null && main.mostCurrent == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                main.processBA.raiseEvent(main.mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * Raises the keypress handler and reports whether the key was used.
         */
        public boolean runDirectly(int keyCode) {
            Boolean handled = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress",
                    false, keyCode);
            // Only an explicit false counts as declined; for Back that finishes the activity, and
            // other keys go back to the default handling.
            if (handled != null && !handled) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Raises "<eventname>_click" with the item title as sender.
            main.processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the root view has a width, fixes its layout params to the measured
     * size, then runs afterFirstLayout once.
     */
    private static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                if (main.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                    main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                    main.afterFirstLayout = true;
                    main.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
