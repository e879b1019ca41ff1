/*
 * Renders a tiled, zoomable map with object icons, a two-point route and an on-screen HUD, and
 * runs a background thread that eases the view center towards a scroll target. The view center is
 * kept in map units and multiplied by the current level's scale to get pixel offsets. Bitmap tiles
 * live in tileCache under keys "L<zoom>_<row>_<col>", and loadTiles keeps only the ones covering
 * the viewport. Input methods such as scrollDirection, setScrollTarget and focusOn only set
 * targets; run moves the center, redraws through drawMap and drawHud, and leaves its loop once it
 * has shown the details of an object picked near the center. zoomIn and zoomOut stop that thread
 * before recycling tiles and changing zoomLevel, then start it again.
 */
package bookmap.map;

import bitmap.drawable.CanvasView;
import bitmap.drawable.SafeBitmapDrawable;
import bookmap.geometry.Endpoint;
import bookmap.geometry.Point;
import bookmap.geometry.Connection;
import bookmap.model.LevelInfo;
import bookmap.model.MapIcon;
import bookmap.model.MapModel;
import bookmap.model.MapObject;
import bookmap.model.MapSettings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class MapView2
  implements Runnable
{
  private SafeBitmapDrawable hintIcon;
  private SafeBitmapDrawable cursorIcon;
  private SafeBitmapDrawable leftArrow;
  private SafeBitmapDrawable rightArrow;
  private SafeBitmapDrawable topArrow;
  private SafeBitmapDrawable bottomArrow;
  private SafeBitmapDrawable blankTile;
  /**
   * When true (and scaledUi is off), left and right scrolling is handed to scrollController and
   * the HUD skips drawing the controller.
   */
  private boolean touchMode;
  /**
   * Either a MapObject picked near the center or the MapModel itself, which stands for the user's
   * own position; run tells them apart by class.
   */
  private Object selected;
  private Hashtable pageIcons;
  /**
   * Screen point of the picked icon's anchor, written by drawObject and read by run and
   * isOverModal to place the detail modal.
   */
  private int selX;
  private int selY;
  private SafeBitmapDrawable modalIcon;
  /**
   * Set by focusOn to shrink the pick radius to 5 map units; run clears it after a selection has
   * been shown.
   */
  private boolean forcedFocus;
  public MapObject focus;
  private int levelWidth;
  private int levelHeight;
  /**
   * Scroll target in map units; 0 means no target on that axis, so coordinate 0 itself can never
   * be scrolled to.
   */
  private int scrollTargetX;
  private int scrollTargetY;
  /**
   * True while run's loop is active; stopThread busy-waits until it drops back to false.
   */
  private boolean running = false;
  private SafeBitmapDrawable frontBack;
  private SafeBitmapDrawable frontRight;
  private SafeBitmapDrawable frontMiddle;
  private SafeBitmapDrawable frontScroll;
  private SafeBitmapDrawable ballIcon;
  private SafeBitmapDrawable selectIcon;
  private SafeBitmapDrawable markerIcon;
  /**
   * One-based level number, used with minus one to index levels.list, tileSizes and zoomIcons.
   */
  public int zoomLevel = 1;
  /**
   * Tile width and height in pixels for each zoom level, in the same order as levels.list.
   */
  private int[][] tileSizes = { { 256, 256 }, { 256, 256 }, { 256, 256 }, { 256, 256 } };
  private Thread thread = null;
  /**
   * Map units moved per direction press; two thirds of it (26 units) is also the normal pick
   * radius in drawObject.
   */
  private int scrollStep = 40;
  private SafeBitmapDrawable[] zoomIcons = new SafeBitmapDrawable[4];
  /**
   * selectionActive asks run to show the picked object's details once scrolling stops;
   * selectionPending marks that such a selection is on screen and must be cleared before scrolling
   * again.
   */
  public boolean selectionActive = false;
  public boolean selectionPending = false;
  /**
   * MapObjects whose endpoints drawHud joins with filled polygons; setRoute fills it with two
   * points, and pathStart also selects the route color.
   */
  private Vector path = new Vector();
  private int pathStart = 0;
  private int pathEnd = 0;
  private MapCanvas canvas;
  public int viewWidth;
  public int viewHeight;
  public sama.framework.display.Rect2 viewport;
  private int screenScale;
  private final MapModel mapData;
  /**
   * Upper bounds for centerX and centerY in map units, taken from the level data; run drops any
   * target that would take the center past them.
   */
  private int maxScrollX;
  private int maxScrollY;
  public int centerX;
  public int centerY;
  /**
   * drawMap skips work when the center equals these values and no canvas is passed; the zoom
   * methods zero them so the next pass always repaints.
   */
  private int lastCenterX;
  private int lastCenterY;
  private Hashtable tileCache;
  private ScrollController scrollController;

  public MapView2(MapCanvas canvas, sama.framework.display.Rect2 view, MapModel data)
  {
    this.canvas = canvas;
    this.viewWidth = view.width;
    this.viewHeight = view.height;
    this.viewport = view;
    this.screenScale = MapSettings.getInstance().getScreenScale();
    this.mapData = data;
    this.maxScrollX = data.levels.width;
    this.maxScrollY = data.levels.height;
    // Device type 2 starts zoomed in at level 3; every other device starts at level 1.
    if (sama.framework.app.AppConstants.deviceType == 2)
    {
      this.zoomLevel = 3;
    }
    else
    {
      this.zoomLevel = 1;
    }
    // Must follow the zoomLevel choice, since it reads the levels.list entry for that level.
    loadLevelInfo();
    loadBlankTile();
    // The initial center is given in map units and is numerically equal to the view size.
    this.centerX = this.viewWidth;
    this.centerY = this.viewHeight;
    this.lastCenterX = 0;
    this.lastCenterY = 0;
    this.tileCache = new Hashtable();
    // The scroll controller exists only without scaledUi, and every later call to it is guarded by
    // the same flag.
    if (!sama.framework.app.AppConfig.scaledUi) {
      this.scrollController = new ScrollController(canvas, this);
    }
    loadImages();
    loadTiles();
    // The thread starts last because run draws the HUD and needs the images and tiles loaded
    // above.
    startThread();
  }

  /**
   * Collects the labels of all non-hidden objects standing on exactly the point (x, y), skipping
   * the one whose id is curObject; each label is preceded by a newline, so an empty string means
   * nobody else is there.
   */
  private String describeAt(int curObject, int x, int y)
  {
    Vector objects = this.mapData.objects.getObjects();
    int total = objects.size();
    StringBuffer output = new StringBuffer();
    for (int i = 0; i < total; i++)
    {
      MapObject item = (MapObject)objects.elementAt(i);
      if ((item.kind != MapObject.KIND_HIDDEN) && (item.id != curObject) && (item.endpoint.position.x == x) && (item.endpoint.position.y == y)) {
        output.append("\n" + item.getLabel());
      }
    }
    return output.toString();
  }

  /**
   * Lays the modal text out relative to its image: lines are centered on x + width / 2, the first
   * starts width / 10 below the image top (y - offset), and each line is width / 15 lower with
   * text size width / 15; a 150-pixel-wide modal gives a 15-pixel top gap and 10-pixel lines.
   */
  private void drawLines(int offset, int width, int x, int y, String[] text)
  {
    this.canvas.beginText();
    for (int i = 0; i < text.length; i++)
    {
      String mText = text[i];
      this.canvas.drawString(x + width / 2, y - offset + width / 10 + i * (width / 15), mText, width / 15);
    }
  }

  private void drawMap(CanvasView canvas, boolean hud)
  {
    // With a null canvas (the run loop's call) the map repaints only when the center has moved; a
    // passed canvas always forces a repaint.
    if ((this.lastCenterX != this.centerX) || (this.lastCenterY != this.centerY) || (canvas != null))
    {
      if (canvas == null) {
        canvas = this.canvas;
      }
      // Center and bounds are turned from map units into pixels of the current level by
      // multiplying by its scale.
      double zoomScale = getZoomScale();
      int centerX = (int)(this.centerX * zoomScale);
      int centerY = (int)(this.centerY * zoomScale);
      int maxScrollX = (int)(this.maxScrollX * zoomScale);
      int maxScrollY = (int)(zoomScale * this.maxScrollY);
      // tiles are only reloaded once scrolling has settled
      if ((this.scrollTargetX == 0) && (this.scrollTargetY == 0)) {
        loadTiles();
      }
      int tileW = this.tileSizes[(this.zoomLevel - 1)][0];
      int tileH = this.tileSizes[(this.zoomLevel - 1)][1];
      int halfViewW = this.viewport.width / 2;
      int halfViewH = this.viewport.height / 2;
      // Example: pixel center 600, viewport 320 wide, 256-pixel tiles gives startX = 440 / 256 =
      // 1, three columns (760 / 256 - 1 + 2) and offX = 440 % 256 = 184, so tiles 1 to 3 are drawn
      // at x = -184, 72 and 328.
      int startX = (centerX - halfViewW) / tileW;
      int startY = (centerY - halfViewH) / tileH;
      int endX = (centerX + halfViewW) / tileW - startX + 2;
      int endY = (centerY + halfViewH) / tileH - startY + 2;
      int offX = (centerX - halfViewW) % tileW;
      int offY = (centerY - halfViewH) % tileH;
      for (int tileX = 0; tileX < endX; tileX++)
      {
        for (int tileY = 0; tileY < endY; tileY++)
        {
          // Tile keys use one-based row then column, in the same form as loadTiles.
          String tileName = "L" + this.zoomLevel + "_" + (startY + tileY + 1) + "_" + (startX + tileX + 1);
          SafeBitmapDrawable tile = (SafeBitmapDrawable)this.tileCache.get(tileName);
          int posX = this.viewport.x + tileX * tileW - offX;
          int posY = this.viewport.y + tileY * tileH - offY;
          if (tile != null)
          {
            canvas.drawDrawable(tile, posX, posY, 20);
          }
          else if ((centerX - halfViewW + posX < maxScrollX) && (posY + (centerY - halfViewH) < maxScrollY))
          {
            canvas.drawDrawable(this.blankTile, posX, posY, 20);
          }
        }
      }
      if (hud) {
        drawHud(canvas);
      }
      // Recording the center lets later null-canvas calls skip repaints until the view moves
      // again.
      this.lastCenterX = this.centerX;
      this.lastCenterY = this.centerY;
    }
  }

  /**
   * Hands each line of the detail text to the text matcher, used instead of drawLines when
   * scaledUi is off.
   */
  private static void drawText(sama.framework.dialog.TextMatcher bundle, String[] text)
  {
    for (int i = 0; i < text.length; i++) {
      bundle.appendLine(text[i]);
    }
  }

  /**
   * Draws one object's icon and returns true only when it is picked, meaning it is the first
   * candidate in this pass (numDrawn 0) and lies within the pick radius of the center; objects
   * outside the visible area return false without drawing.
   */
  private boolean drawObject(CanvasView canvas, Endpoint endpoint, int objectType, int numDrawn, int pin)
  {
    boolean picked = false;
    int col;
    int row;
    try
    {
      Point position = endpoint.position;
      double zoomScale = getZoomScale();
      // These hold the full view size in map units; halving them in the test below gives the
      // half-extents, and only points strictly inside that box are drawn.
      int halfViewW = (int)(this.viewWidth / zoomScale);
      int halfViewH = (int)(this.viewHeight / zoomScale);
      if ((position.x <= this.centerX - halfViewW / 2) || (position.x >= this.centerX + halfViewW / 2) || (position.y <= this.centerY - halfViewH / 2) || (position.y >= this.centerY + halfViewH / 2)) {
        return false;
      }
      // Pixel offset from the view center; the -7 and -25 here cancel the +7 and +25 in the draw
      // calls, so each icon's bottom center sits exactly on the object's point.
      col = (int)((position.x - this.centerX) * zoomScale) - 7;
      row = (int)((position.y - this.centerY) * zoomScale) - 25;

      int delta = this.scrollStep;
      if (this.forcedFocus) {
        delta = 5;
      }
      // only the first object close enough to the center gets selected
      if ((numDrawn == 0) && (Math.abs(position.x - this.centerX) < delta * 2 / 3) && (Math.abs(position.y - this.centerY) < delta * 2 / 3)) {
        picked = true;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    try
    {
      int puffX = this.viewWidth / 2 + col;
      int puffY = row + this.viewHeight / 2;
      if (picked)
      {
        this.selX = puffX;
        this.selY = puffY;
        canvas.drawDrawable(this.selectIcon, this.selX - 16, this.selY + 3, 20);
      }
      // A negative pin draws the marker (used for the user position), a hint kind draws the hint
      // icon, and any other positive type draws its page icon; a null or missing bitmap ends in
      // the catch below, and the pick result is still returned.
      if ((pin < 0) && (this.markerIcon != null))
      {
        canvas.drawDrawable(this.markerIcon, puffX - this.markerIcon.getBitmapWidth() / 2 + 7, puffY - this.markerIcon.getBitmapHeight() + 25, 20);
      }
      else if ((pin == MapObject.KIND_HINT) && (this.hintIcon != null))
      {
        canvas.drawDrawable(this.hintIcon, puffX - this.hintIcon.getBitmapWidth() / 2 + 7, puffY - this.hintIcon.getBitmapHeight() + 25, 20);
      }
      else if (objectType > 0)
      {
        SafeBitmapDrawable pageIcon = (SafeBitmapDrawable)this.pageIcons.get(new Integer(objectType));
        canvas.drawDrawable(pageIcon, puffX - pageIcon.getBitmapWidth() / 2 + 7, puffY - pageIcon.getBitmapHeight() + 25, 20);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return picked;
  }

  /**
   * Draws the route, the object icons, the user marker, the zoom bar, the cursor, the scroll
   * arrows and the scroll controller, and updates the selection state from what was picked.
   */
  private void drawHud(CanvasView canvas)
  {
    if (this.path != null)
    {
      int size = this.path.size();
      if (size > 0)
      {
        double zoomScale = getZoomScale();
        int offsetX = (int)(this.centerX * zoomScale) - this.viewWidth / 2;
        int offsetY = (int)(this.centerY * zoomScale) - this.viewHeight / 2;
        // The whole route uses a single color, chosen by the start index given to setRoute.
        int color = MapModel.getInstance().routeColors.colorAt(this.pathStart);
        for (int i = 0; i < size; i++)
        {
          MapObject from = (MapObject)this.path.elementAt(i);
          if (i + 1 < size)
          {
            MapObject to = (MapObject)this.path.elementAt(i + 1);
            Connection segment = new Connection();
            segment.from = from.endpoint;
            segment.to = to.endpoint;
            // Each consecutive pair of route points becomes one polygon, drawn on the view's own
            // canvas rather than on the one passed in.
            this.canvas.fillPolygon(segment.computeOutline(zoomScale, offsetX, offsetY), color);
          }
        }
      }
    }
    boolean drawn = false;
    int numDrawn = 0;
    boolean anyDrawn = false;
    for (int i = 0; i < this.mapData.objects.size; i++)
    {
      MapObject item = this.mapData.objects.get(i);
      if (item.kind != MapObject.KIND_HIDDEN)
      {
        if (item.kind == MapObject.KIND_SPECIAL)
        {
          if (this.mapData.types.isVisible(item.info.typeId, this.zoomLevel)) {
            drawn = drawObject(canvas, item.endpoint, item.info.typeId, numDrawn, item.kind);
          }
        }
        else if (this.mapData.types.isVisible(item.info.typeId, this.zoomLevel)) {
          drawn = drawObject(canvas, item.endpoint, item.info.typeId, numDrawn, item.kind);
        }
      }
      // Only the first picked object becomes the selection; after numDrawn goes to 1, drawObject
      // picks nothing else this pass.
      if ((drawn) && (numDrawn == 0))
      {
        numDrawn++;
        this.selected = item;
        this.selectionActive = true;
        this.selectionPending = true;
      }
      anyDrawn |= drawn;
    }
    boolean userDrawn = false;
    // In view mode 0 the user's own position is drawn with the marker, and it can be picked only
    // when no object was picked before it.
    if (MapModel.viewMode == 0)
    {
      userDrawn = drawObject(canvas, this.mapData.user.endpoint, -1, numDrawn, -1);
      anyDrawn |= userDrawn;
      if (userDrawn)
      {
        this.selected = this.mapData;
        this.selectionActive = true;
        this.selectionPending = true;
      }
    }
    // A selection was on screen but nothing is near the center any more, so the state is cleared
    // and the map is drawn again from scratch; the nested drawMap call cannot come back here
    // because selectionPending is now false.
    if ((this.selectionPending) && (!anyDrawn))
    {
      this.selectionActive = false;
      this.selectionPending = false;
      this.canvas.reset(this.viewport.width, this.viewport.height);
      loadTiles();
      drawMap(null, true);
    }
    boolean found = anyDrawn | userDrawn;
    if (!found) {
      this.selected = null;
    }
    // The zoom scroll bar is drawn directly below the zoom icon.
    this.canvas.drawDrawable(this.frontScroll, 0, this.zoomIcons[0].getBitmapHeight(), 0);
    if (!sama.framework.app.AppConfig.scaledUi)
    {
      int backY = this.viewport.height - this.frontBack.getBitmapHeight();
      int middleWidth = this.frontMiddle.getBitmapWidth();
      int middleX = this.viewport.width / 2 - middleWidth / 2;
      int middleY = sama.framework.app.AppConfig.scaledUi ? this.viewport.height - this.frontMiddle.getBitmapHeight() : backY - 32;
      this.canvas.drawDrawable(this.frontMiddle, middleX, middleY, 0);
    }
    canvas.drawDrawable(this.zoomIcons[(this.zoomLevel - 1)], 0, 0, 20);
    int scrollHeight = this.frontScroll.getBitmapHeight();
    // The ball marks the level on a bar split into sevenths; with a 140-pixel bar, step is 20,
    // level 1 sits at 140 - 35 = 105, level 2 at 70, and level 3 at the zoom icon height plus 20.
    int step = (int)(scrollHeight / 7.0F);
    // the ball marks the current zoom level on the scroll bar
    switch (this.zoomLevel)
    {
    case 1:
      canvas.drawDrawable(this.ballIcon, 1, scrollHeight - (int)((float)step * 1.75), 20);
      break;
    case 2:
      canvas.drawDrawable(this.ballIcon, 1, scrollHeight / 2, 20);
      break;
    case 3:
      canvas.drawDrawable(this.ballIcon, 1, this.zoomIcons[0].getBitmapHeight() + step, 20);
      break;
    case 4:
      canvas.drawDrawable(this.ballIcon, 1, 83, 20);
      break;
    default:
      break;
    }
    int midX = this.viewport.width / 2;
    // The crosshair cursor appears only while nothing is picked and no selection is active.
    if ((!found) && (!this.selectionActive))
    {
      int cursorX = this.viewport.x + midX - this.cursorIcon.getBitmapWidth() / 2;
      int cursorY = this.viewport.y + this.viewport.height / 2 - this.cursorIcon.getBitmapHeight() / 2;
      canvas.drawDrawable(this.cursorIcon, cursorX, cursorY, 20);
    }
    if (!sama.framework.app.AppConfig.scaledUi)
    {
      boolean arrowDrawn = false;
      int arrowY = this.viewport.height - this.frontMiddle.getBitmapHeight();
      if (!sama.framework.app.AppConfig.scaledUi) {
        arrowY = this.viewport.height - 60;
      }
      // At most one arrow is drawn, checked in the order left, right, up, down, showing which way
      // the center is still moving towards a positive target.
      if ((this.scrollTargetX > 0) && (this.scrollTargetX < this.centerX))
      {
        int centeredX = midX - this.frontMiddle.getBitmapWidth() / 2;
        int leftX = !sama.framework.app.AppConfig.scaledUi ? midX - 38 : centeredX;
        canvas.drawDrawable(this.leftArrow, leftX, arrowY, 20);
        arrowDrawn = true;
      }
      if ((!arrowDrawn) && (this.scrollTargetX > 0) && (this.scrollTargetX > this.centerX))
      {
        canvas.drawDrawable(this.rightArrow, midX, arrowY, 20);
        arrowDrawn = true;
      }
      int arrowX = midX - this.frontMiddle.getBitmapWidth() / 2;
      if (!sama.framework.app.AppConfig.scaledUi) {
        arrowX = midX - 29;
      }
      if ((!arrowDrawn) && (this.scrollTargetY > 0) && (this.scrollTargetY < this.centerY))
      {
        int middleY = this.viewport.height - this.frontMiddle.getBitmapHeight();
        int topY = !sama.framework.app.AppConfig.scaledUi ? this.viewport.height - 70 : middleY;
        canvas.drawDrawable(this.topArrow, arrowX, topY, 20);
        arrowDrawn = true;
      }
      if ((!arrowDrawn) && (this.scrollTargetY > 0) && (this.scrollTargetY > this.centerY))
      {
        int bottomEdge = this.viewport.height - this.bottomArrow.getBitmapHeight();
        int bottomY = !sama.framework.app.AppConfig.scaledUi ? this.viewport.height - 32 : bottomEdge;
        canvas.drawDrawable(this.bottomArrow, arrowX, bottomY, 20);
      }
      // Outside touch mode the scroll controller is drawn as part of the HUD.
      if (!this.touchMode) {
        this.scrollController.draw();
      }
    }
  }

  private void loadLevelInfo()
  {
    // Reads the size of the current zoom level; zoomLevel must already hold its new value.
    LevelInfo info = (LevelInfo)this.mapData.levels.list.elementAt(this.zoomLevel - 1);
    this.levelWidth = info.width;
    this.levelHeight = info.height;
  }

  private void loadBlankTile()
  {
    // One placeholder is created and reused for every level.
    if (this.blankTile == null) {
      this.blankTile = sama.framework.assets.BitmapLoader.createBlankImage();
    }
  }

  /**
   * Fills pageIcons with one bitmap per icon id, the key drawObject looks up by type; if the
   * bundled file cannot be loaded, the icon's own image is used instead.
   */
  private void loadPageIcons()
  {
    Vector icons = this.mapData.types.getIcons();
    if (icons != null) {
      for (int i = 0; i < icons.size(); i++)
      {
        MapIcon icon = (MapIcon)icons.elementAt(i);
        String path = "/mb/ps/i/" + icon.id + ".bin";
        if (sama.framework.app.AppConfig.scaledUi) {
          path = "/ps/i/" + icon.id + ".bin";
        }
        SafeBitmapDrawable drawable = sama.framework.assets.BitmapLoader.load(path);
        if (drawable == null) {
          drawable = icon.getImage();
        }
        this.pageIcons.put(new Integer(icon.id), drawable);
      }
    }
  }

  /**
   * Scale factor between map units and pixels at the current level.
   */
  private double getZoomScale()
  {
    return getScale(this.zoomLevel - 1);
  }

  /**
   * Clearing the thread field ends run's loop, then this waits for run to clear running; called
   * from the render thread itself it would wait forever, because running is cleared only after
   * run's loop ends.
   */
  private void stopThread()
  {
    this.thread = null;
    while (this.running) {
      sama.framework.d.anim.EaseTimer.pause();
    }
    sama.framework.d.anim.EaseTimer.pause();
  }

  /**
   * Takes a zero-based level index, unlike the one-based zoomLevel.
   */
  public final double getScale(int level)
  {
    return ((LevelInfo)this.mapData.levels.list.elementAt(level)).scale;
  }

  public final void loadImages()
  {
    // Hint and marker icons are loaded only when the model uses them; drawObject skips them while
    // they are null.
    if (this.mapData.hasHints) {
      this.hintIcon = sama.framework.assets.BitmapLoader.load(sama.framework.app.AppConfig.scaledUi ? "/ps/im/d.bin" : "/mb/ps/im/d.bin");
    }
    if (this.mapData.hasMarker) {
      this.markerIcon = sama.framework.assets.BitmapLoader.load(sama.framework.app.AppConfig.scaledUi ? "/ps/im/z.bin" : "/mb/ps/im/z.bin");
    }
    this.modalIcon = sama.framework.assets.BitmapLoader.load("/map/modal.png");
    this.cursorIcon = sama.framework.assets.BitmapLoader.load("/map/cursor.png");
    this.frontBack = sama.framework.assets.BitmapLoader.load("/map/frontBack.png");
    this.frontRight = sama.framework.assets.BitmapLoader.load("/map/frontRight.png");
    this.frontMiddle = sama.framework.assets.BitmapLoader.load("/map/frontMidle.png");
    this.frontScroll = sama.framework.assets.BitmapLoader.load("/map/frontScroll.png");
    this.ballIcon = sama.framework.assets.BitmapLoader.load("/map/ball.png");
    this.zoomIcons[0] = sama.framework.assets.BitmapLoader.load("/map/1x.png");
    this.zoomIcons[1] = sama.framework.assets.BitmapLoader.load("/map/2x.png");
    this.zoomIcons[2] = sama.framework.assets.BitmapLoader.load("/map/3x.png");
    this.zoomIcons[3] = sama.framework.assets.BitmapLoader.load("/map/4x.png");
    this.selectIcon = sama.framework.assets.BitmapLoader.load("/map/select2.png");
    this.leftArrow = sama.framework.assets.BitmapLoader.load("/map/left.png");
    this.rightArrow = sama.framework.assets.BitmapLoader.load("/map/right.png");
    this.topArrow = sama.framework.assets.BitmapLoader.load("/map/top.png");
    this.bottomArrow = sama.framework.assets.BitmapLoader.load("/map/down.png");
    // In scaled mode each HUD image is scaled against the shorter view side: the scroll bar, zoom
    // icons and ball to a tenth, the arrows to an eighth, the middle panel to a quarter and the
    // modal to two thirds; a 480-pixel side gives 48, 60, 120 and 320 pixels.
    if (sama.framework.app.AppConfig.scaledUi)
    {
      int fullLength;
      if (this.viewWidth < this.viewHeight) {
        fullLength = this.viewWidth;
      } else {
        fullLength = this.viewHeight;
      }
      int oneTenth = fullLength / 10;

      float ratio = (float)oneTenth / this.frontScroll.getBitmapWidth();
      this.frontScroll = sama.framework.assets.BitmapLoader.scaleImage(this.frontScroll, ratio);

      // All four zoom icons share the ratio worked out from the first one.
      ratio = (float)oneTenth / this.zoomIcons[0].getBitmapWidth();
      this.zoomIcons[0] = sama.framework.assets.BitmapLoader.scaleImage(this.zoomIcons[0], ratio);
      this.zoomIcons[1] = sama.framework.assets.BitmapLoader.scaleImage(this.zoomIcons[1], ratio);
      this.zoomIcons[2] = sama.framework.assets.BitmapLoader.scaleImage(this.zoomIcons[2], ratio);
      this.zoomIcons[3] = sama.framework.assets.BitmapLoader.scaleImage(this.zoomIcons[3], ratio);

      ratio = (float)oneTenth / this.ballIcon.getBitmapWidth();
      this.ballIcon = sama.framework.assets.BitmapLoader.scaleImage(this.ballIcon, ratio);

      oneTenth = (int)(fullLength / 8.0F);
      ratio = (float)oneTenth / this.leftArrow.getBitmapWidth();
      this.leftArrow = sama.framework.assets.BitmapLoader.scaleImage(this.leftArrow, ratio);
      this.rightArrow = sama.framework.assets.BitmapLoader.scaleImage(this.rightArrow, ratio);
      this.topArrow = sama.framework.assets.BitmapLoader.scaleImage(this.topArrow, ratio);
      this.bottomArrow = sama.framework.assets.BitmapLoader.scaleImage(this.bottomArrow, ratio);

      oneTenth = fullLength / 4;
      ratio = (float)oneTenth / this.frontMiddle.getBitmapWidth();
      this.frontMiddle = sama.framework.assets.BitmapLoader.scaleImage(this.frontMiddle, ratio);

      oneTenth = (int)((float)fullLength / 1.5);
      ratio = (float)oneTenth / this.modalIcon.getBitmapWidth();
      this.modalIcon = sama.framework.assets.BitmapLoader.scaleImage(this.modalIcon, ratio);
    }
    // The icon table is rebuilt on every call, so reloading images drops the old icons.
    this.pageIcons = new Hashtable();
    loadPageIcons();
  }

  public final void setScrollTarget(int x, int y)
  {
    // A selection on screen has ended the run loop, so it is cleared and the thread restarted
    // before the new target can be animated.
    if (this.selectionPending)
    {
      this.selectionActive = false;
      this.selectionPending = false;
      startThread();
    }
    this.scrollTargetX = x;
    this.scrollTargetY = y;
  }

  /**
   * Scrolls to the object and marks it as the selection with the narrow pick radius; a null object
   * changes no target.
   */
  public final void focusOn(MapObject object)
  {
    this.forcedFocus = true;
    this.selected = object;
    if (object != null)
    {
      this.scrollTargetX = object.endpoint.position.x;
      this.scrollTargetY = object.endpoint.position.y;
    }
    if (this.selectionPending) {
      startThread();
    }
  }

  public final void draw(CanvasView canvas)
  {
    drawMap(canvas, true);
  }

  public final sama.framework.display.Rect2 getViewport()
  {
    // Returns a rectangle at the origin with the scroll bar image's size.
    return new sama.framework.display.Rect2(0, 0, this.frontScroll.getBitmapWidth(), this.frontScroll.getBitmapHeight());
  }

  /**
   * dir is a bit set: 1 up, 2 down, 4 left, 8 right; when opposite bits are both set, down wins
   * over up and left over right, because those are assigned later.
   */
  public final void scrollDirection(int dir)
  {
    if (this.selectionPending)
    {
      this.selectionActive = false;
      this.selectionPending = false;
      startThread();
    }
    this.scrollTargetX = 0;
    this.scrollTargetY = 0;
    // In touch mode only left and right are handled, by the scroll controller; up and down are
    // ignored.
    if ((this.touchMode) && (!sama.framework.app.AppConfig.scaledUi))
    {
      if ((dir & 0x4) > 0) {
        this.scrollController.scrollLeft();
      }
      if ((dir & 0x8) > 0) {
        this.scrollController.scrollRight();
      }
    }
    else
    {
      if ((dir & 0x1) > 0) {
        // Example: center 200 with step 40 gives a target of 160; a result of exactly 0 means no
        // move, because 0 is the "no target" value.
        this.scrollTargetY = (this.centerY - this.scrollStep);
      }
      if ((dir & 0x2) > 0) {
        this.scrollTargetY = (this.centerY + this.scrollStep);
      }
      if ((dir & 0x8) > 0) {
        this.scrollTargetX = (this.centerX + this.scrollStep);
      }
      if ((dir & 0x4) > 0) {
        this.scrollTargetX = (this.centerX - this.scrollStep);
      }
    }
  }

  /**
   * The hit box is the modal image's size, placed with its bottom center at selX, selY + 26,
   * where run draws the modal.
   */
  public final boolean isOverModal(int mx, int my)
  {
    int iconHeight = this.modalIcon.getBitmapHeight();
    int iconWidth = this.modalIcon.getBitmapWidth();
    int iconX = this.selX - iconWidth / 2;
    int iconY = this.selY + 26 - iconHeight;
    return new sama.framework.display.Rect2(iconX, iconY, iconWidth, iconHeight).contains(mx, my);
  }

  public final void loadTiles()
  {
    // Works out the tiles that cover the viewport, drops cached tiles that are no longer needed,
    // and loads the missing ones.
    System.gc();
    double zoomScale = getZoomScale();
    int centerX = (int)(this.centerX * zoomScale);
    int centerY = (int)(zoomScale * this.centerY);
    int tileW = this.tileSizes[(this.zoomLevel - 1)][0];
    int tileH = this.tileSizes[(this.zoomLevel - 1)][1];
    int startX = (centerX - this.viewport.width / 2) / tileW;
    int startY = (centerY - this.viewport.height / 2) / tileH;
    // Example: a 320x480 viewport with 256-pixel tiles needs 320 / 256 + 2 = 3 columns and 480 /
    // 256 + 2 = 3 rows before clamping.
    int cols = this.viewport.width / tileW + 2;
    int rows = this.viewport.height / tileH + 2;

    int levelCols = ((LevelInfo)this.mapData.levels.list.elementAt(this.zoomLevel - 1)).columns;
    int levelRows = ((LevelInfo)this.mapData.levels.list.elementAt(this.zoomLevel - 1)).rows;
    // Clamping to the level's grid keeps requests inside it; when the start lies past the edge the
    // count turns zero or negative and nothing is loaded.
    if (startX + cols > levelCols) {
      cols = levelCols - startX;
    }
    if (startY + rows > levelRows) {
      rows = levelRows - startY;
    }
    // cache keys carry the zoom level, file names only row and column
    Vector tileNames = new Vector();
    Vector idx = new Vector();
    for (int i = 0; i < cols; i++) {
      for (int j = 0; j < rows; j++)
      {
        String cacheName = "L" + this.zoomLevel + "_" + (startY + j + 1) + "_" + (startX + i + 1);
        tileNames.addElement(cacheName);

        // For example, row 3, column 4 at level 2 has the cache key "L2_3_4" and is loaded from
        // ".../L2/3_4.bin".
        String name = String.valueOf(startY + j + 1) + "_" + (startX + i + 1);
        idx.addElement(name);
      }
    }
    int totalCached = tileNames.size();

    boolean dump = false;
    Enumeration en = this.tileCache.keys();
    while (en.hasMoreElements())
    {
      String name = (String)en.nextElement();
      boolean found = false;
      for (int j = 0; j < totalCached; j++)
      {
        String needed = (String)tileNames.elementAt(j);
        if (name.trim().compareTo(needed.trim()) == 0)
        {
          found = true;
          break;
        }
      }
      // Tiles left out of the needed set are removed only from the cache here; unlike
      // releaseTiles, they are not recycled.
      if (!found)
      {
        try
        {
          this.tileCache.remove(name);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        dump = true;
      }
    }
    if (dump) {
      System.gc();
    }
    for (int k = 0; k < totalCached; k++)
    {
      String name = (String)tileNames.elementAt(k);
      if ((SafeBitmapDrawable)this.tileCache.get(name) == null)
      {
        String fName = (String)idx.elementAt(k);
        String tileFile = "/mb/ps/f/L" + this.zoomLevel + "/" + fName + ".bin";
        SafeBitmapDrawable drawable = sama.framework.assets.BitmapLoader.load(sama.framework.app.AppConfig.scaledUi ? "/ps/f/L" + this.zoomLevel + "/" + fName + ".bin" : tileFile);
        // A tile that fails to load is not cached, so drawMap shows the blank placeholder for it
        // and the next loadTiles tries again.
        if (drawable != null) {
          this.tileCache.put(name, drawable);
        }
      }
    }
    System.gc();
  }

  public final void focusOnIndex(int index)
  {
    focusOn(this.mapData.objects.get(index));
  }

  public final void setRoute(int start, int end)
  {
    // The route has exactly two points, and pathEnd is only stored.
    this.pathStart = start;
    this.pathEnd = end;
    // The route runs between the points at these indexes of the map's point list (as
    // focusOnIndex counts them); the map focuses its first point.
    this.path.removeAllElements();
    this.path.addElement(this.mapData.objects.get(start));
    this.path.addElement(this.mapData.objects.get(end));
    this.focus = this.mapData.objects.get(start);
  }

  public final void zoomIn()
  {
    if (this.zoomLevel != 3)
    {
      this.scrollTargetX = 0;
      this.scrollTargetY = 0;
      this.lastCenterX = 0;
      this.lastCenterY = 0;
      // The render thread is stopped before its tiles are recycled and zoomLevel changes.
      // centerX/centerY stay in map units, so the new scale keeps the view on the same map point.
      stopRendering();
      releaseTiles();
      this.zoomLevel += 1;
      loadLevelInfo();
      loadBlankTile();
      this.tileCache.clear();
      System.gc();
      // With both scroll targets zeroed, this draw also loads the new level's tiles.
      drawMap(this.canvas, true);
      startThread();
    }
  }

  /**
   * Recycles every tile and empties the page icon table; the icons themselves are only dropped,
   * not recycled.
   */
  public final void dispose()
  {
    releaseTiles();
    if (this.pageIcons != null)
    {
      Enumeration en = this.pageIcons.keys();
      while (en.hasMoreElements()) {
        try
        {
          Object key = en.nextElement();
          if (key != null) {
            this.pageIcons.remove(key);
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Recycles each cached tile bitmap and removes its entry; a failure on one tile is printed and
   * the loop goes on with the rest.
   */
  public final void releaseTiles()
  {
    if (this.tileCache != null)
    {
      Enumeration en = this.tileCache.keys();
      while (en.hasMoreElements())
      {
        String key = (String)en.nextElement();
        try
        {
          sama.framework.assets.BitmapLoader.recycle((SafeBitmapDrawable)this.tileCache.get(key));
          this.tileCache.remove(key);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Mirrors zoomIn down to level 1.
   */
  public final void zoomOut()
  {
    if (this.zoomLevel != 1)
    {
      this.scrollTargetX = 0;
      this.scrollTargetY = 0;
      this.lastCenterX = 0;
      this.lastCenterY = 0;
      stopRendering();
      releaseTiles();
      this.zoomLevel -= 1;
      loadLevelInfo();
      loadBlankTile();
      this.tileCache.clear();
      System.gc();
      drawMap(this.canvas, true);
      startThread();
    }
  }

  /**
   * The touch scroller is halted before the render thread, so neither keeps moving the view.
   */
  public final void stopRendering()
  {
    if ((this.touchMode) && (!sama.framework.app.AppConfig.scaledUi)) {
      this.scrollController.halt();
    }
    stopThread();
  }

  /**
   * An existing render thread is stopped first, so only one is ever running; running is set before
   * start, so a stopThread right after this still waits.
   */
  public final void startThread()
  {
    if (this.thread != null) {
      stopThread();
    }
    this.thread = new Thread(this);
    this.running = true;
    this.thread.start();
  }

  /**
   * Touch mode hands scrolling to the scroll controller and stops the render thread while it is
   * active.
   */
  public final void enterTouchMode()
  {
    if (!sama.framework.app.AppConfig.scaledUi)
    {
      this.touchMode = true;
      stopRendering();
      this.scrollController.activate();
    }
  }

  public final boolean isTouchMode()
  {
    return this.touchMode;
  }

  public final int getScrollPosition()
  {
    // There is no scroll controller in scaled mode, so -1 is returned.
    if (sama.framework.app.AppConfig.scaledUi) {
      return -1;
    }
    return this.scrollController.getPosition();
  }

  /**
   * Leaving touch mode cancels any selection being shown and restarts the render thread.
   */
  public final void exitTouchMode()
  {
    if (!sama.framework.app.AppConfig.scaledUi)
    {
      this.selectionActive = false;
      this.touchMode = false;
      this.scrollController.deactivate();
      startThread();
    }
  }

  public final Object getSelected()
  {
    return this.selected;
  }

  public final void clearSelected()
  {
    this.selected = null;
  }

  public final void clearPath()
  {
    if (this.path != null) {
      this.path.removeAllElements();
    }
  }

  /**
   * Each pass of the render loop moves the center, clears targets that were reached, shows the
   * selection once it is at rest, otherwise repaints, then sleeps 10 ms; it loops until the thread
   * field no longer names this thread.
   */
  @Override
  public final void run()
  {
    this.running = true;
    Thread thisThread = Thread.currentThread();
    boolean draw = true;
    try
    {
      do
      {
        // ease the center towards the scroll target
        if (this.scrollTargetX != 0)
        {
          // Each pass covers a fifth of the remaining distance plus one unit, so the center lands
          // exactly on the target: from 100 towards 200 it goes 121, 137, 150 and on, with the
          // last few steps one unit each.
          int targetX = this.centerX + (this.scrollTargetX - this.centerX) / 5;
          targetX += (this.scrollTargetX > this.centerX ? 1 : -1);
          // A step that would leave the range 0 to max drops the target instead of moving.
          if ((targetX + 0 >= 0) && (targetX + 0 <= this.maxScrollX)) {
            this.centerX = targetX;
          } else {
            this.scrollTargetX = 0;
          }
        }
        if (this.scrollTargetY != 0)
        {
          int targetY = this.centerY + (this.scrollTargetY - this.centerY) / 5;
          targetY += (this.scrollTargetY > this.centerY ? 1 : -1);
          if ((targetY + 0 >= 0) && (targetY + 0 <= this.maxScrollY)) {
            this.centerY = targetY;
          } else {
            this.scrollTargetY = 0;
          }
        }
        if (this.centerX == this.scrollTargetX) {
          this.scrollTargetX = 0;
        }
        if (this.centerY == this.scrollTargetY) {
          this.scrollTargetY = 0;
        }
        // At rest with a selection requested, the details are drawn once and the loop then ends,
        // so scrolling afterwards needs startThread again.
        if ((this.scrollTargetX == 0) && (this.scrollTargetY == 0) && (this.selectionActive))
        {
          this.selectionPending = true;
          try
          {
            loadTiles();
            drawMap(this.canvas, false);
            sama.framework.dialog.impl.ResourceCache cache = sama.framework.dialog.impl.ResourceCache.getInstance();
            // Device type 2 writes the text through the text encoder; other devices use the
            // resource cache.
            sama.framework.dialog.TextMatcher bundle = sama.framework.app.AppConstants.deviceType == 2 ? sama.framework.dialog.impl.TextEncoder.getInstance() : cache;
            if (this.selected == null)
            {
              this.selectionActive = false;
              this.selectionPending = false;
            }
            else
            {
              String here = "";
              String detailText;
              // For the user's own position the text is the "here" label plus any objects standing
              // on the same spot; for an object it is its title, prefixed with "here" when the
              // user stands on it, plus the others there.
              if (this.selected.getClass() == MapModel.class)
              {
                detailText = MapModel.hereLabel + describeAt(-1, this.mapData.user.endpoint.position.x, this.mapData.user.endpoint.position.y);
              }
              else
              {
                MapObject place = (MapObject)this.selected;
                String prefix = (this.mapData.user.endpoint.position.x == place.endpoint.position.x) && (this.mapData.user.endpoint.position.y == place.endpoint.position.y) ? MapModel.hereLabel + "\n" : here;
                detailText = prefix + place.info.title + describeAt(place.id, place.endpoint.position.x, place.endpoint.position.y);
              }
              int iconHeight = this.modalIcon.getBitmapHeight();
              int iconWidth = this.modalIcon.getBitmapWidth();
              int iconX = this.selX - iconWidth / 2;
              // The modal's bottom edge sits 26 pixels below selX/selY, the same box isOverModal
              // tests.
              int iconY = this.selY + 26;
              drawHud(this.canvas);
              this.canvas.drawDrawable(this.modalIcon, iconX, iconY - this.modalIcon.getBitmapHeight(), 20);
              String[] text = sama.framework.d.text.TextUtils.split(detailText, "\n");
              if (sama.framework.app.AppConfig.scaledUi) {
                drawLines(iconHeight, iconWidth, iconX, iconY, text);
              } else {
                drawText(bundle, text);
              }
              sama.framework.display.SamaUtils.invalidateView(this.canvas);
              this.selectionActive = false;
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          this.forcedFocus = false;
          break;
        }
        // The first pass always repaints; later passes repaint only while a target remains.
        if (draw)
        {
          drawMap(null, true);
          if (sama.framework.app.AppConfig.scaledUi)
          {
            this.canvas.commit();
            sama.framework.display.SamaUtils.invalidateView(this.canvas);
          }
        }
        draw = (this.scrollTargetX != 0) || (this.scrollTargetY != 0);
        Thread.sleep(10L);
      } while (this.thread == thisThread);
    }
    catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }
    // Clearing this releases any stopThread waiting for the loop to end.
    this.running = false;
  }
}
