/*
 * Hosts a portal page in a Portlet window. attach makes the window full screen with no title bar,
 * inflates the base layout, and styles the title, root and subtitle from the inherited style
 * names. It then lets the page's LayoutBuilder attach. Each style is looked up in StyleManager and
 * passed to LayoutBuilder.applyStyle. Menu entries go into a MenuBuilder made on first use and are
 * sent to the top menu or to a rolling menu by their position suffix. The optional title grid
 * shows option items in reverse order, and onItemClick turns the index back before passing the
 * item to the portlet.
 */
package com.ralvivik.mobile.portal.handlers;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.adapters.TextArrayAdapter;
import com.tasks.Stoppable;

import exir.language.Language;
import exir.variables.VariableScope;
import exir.style.ProfileManager;
import exir.style.Style;
import exir.style.StyleManager;
import exir.style.ViewItem;
import exir.xml.XmlNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.app.menu.OptionItem;
import sama.framework.assets.GradientBackground;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;

import common.ViewHandler;

/**
 * Base for portal screens. The order is setModel, then attach (window, root, styles), then init
 * (the controller of its popups and touches); setItems fills the optional title grid.
 */
public abstract class BaseScreen extends ViewHandler implements AdapterView.OnItemClickListener {

  /**
   * Made on the first addMenuEntry call; its cache holds the added menu items, one per id.
   */
  public MenuBuilder menuHelper;
  /**
   * Static, so the typeface is loaded on the first attach and every later screen reuses it.
   */
  public static Typeface fontFace;
  private TextView titleView;
  private GridView gridView;
  private LayoutBuilder pageView;
  private RollingMenu rollView;
  /**
   * Maps a grid view to the Vector of items it shows; onItemClick reads the items back using the
   * clicked parent.
   */
  private Hashtable itemMap = new Hashtable();
  /**
   * Made in init; its pageMap holds the tasks that stopAll stops.
   */
  private DragSortController adapter;

  @Override
  public void init() {
    // Needs root from attach. setCommandStyle and stopAll use this controller, so init must run before
    // them.
    adapter = new DragSortController(this, root);
    adapter.attachListeners(root);
  }

  @Override
  public final void applyStyle(View view, String style) {
    // A null or empty style name leaves the view unchanged. Bounds of 0 by 0 are passed here,
    // unlike the screen-sized dp bounds used for the banner, root and subtitle.
    if (style != null && style.length() > 0) {
      final StyleManager styleManager = StyleManager.getInstance();
      final Style st = styleManager.getStyle(style);
      LayoutBuilder.applyStyle(0, 0, view, view.getLayoutParams(), st);
    }
  }

  public final void setModel(XmlNode model, VariableScope scope) {
    // attach attaches this builder when it exists, and setFooterText dereferences it, so setModel
    // has to come before setFooterText.
    pageView = new LayoutBuilder(model, scope);
  }

  @Override
  public final void setTitle(String value) {
    final StringBuffer title = new StringBuffer(value);
    // Every occurrence of the first letter form is swapped for the second before the title is
    // shown.
    TextUtils.replaceAll(title, "ی", "ي");
    value = title.toString();

    // titleView is only looked up in attach, so a title set before attach is dropped.
    if (titleView != null) {
      titleView.setText(value);
    }
  }

  @Override
  public final void setCommandStyle(String itemName, int state) {
    // Delegates to the controller made in init.
    adapter.setItemText(itemName, state);
  }

  @Override
  public void bindItem(final String itemName, final Object view, final Object dataSource, final View.OnClickListener clickListener) {
    ProfileManager pm = ProfileManager.getInstance();
    // The profile item named itemName is the template for the build; the view must be a
    // LinearLayout and dataSource a VariableScope, or the casts throw.
    final ViewItem viewItem = (ViewItem) pm.findByName(itemName);
    final LinearLayout container = (LinearLayout) view;
    // Pixel sizes of the whole view are converted to dp before the build.
    final int lw = SamaUtils.pxToDp(AppViewer.getInstance().getContext(), AppViewer.getViewWidth());
    final int lh = SamaUtils.pxToDp(AppViewer.getInstance().getContext(), AppViewer.getViewHeight());

    // The whole view size in dp, with no left offset, bounds the built items.
    final int baseLeft = 0;
    LayoutBuilder.buildItems(container, viewItem, lw, lh, baseLeft, (VariableScope) dataSource, portlet, container.getId(), clickListener);
  }

  @Override
  public void setItems(Vector items) {
    // The banner is styled with the inherited titleStyle, bounded by the view size in dp; a
    // missing banner or an unknown style is skipped.
    if (titleStyle != null && titleStyle.length() > 0) {
      final LinearLayout layout = (LinearLayout) portlet.findViewById(ViewIds.bannerLayout);
      if (layout != null) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        final StyleManager styleManager = StyleManager.getInstance();
        final Style st = styleManager.getStyle(titleStyle);
        if (st != null) {
          LayoutBuilder.applyStyle(SamaUtils.pxToDp(portlet, AppViewer.getViewWidth()), SamaUtils.pxToDp(portlet, AppViewer.getViewHeight()), layout, layoutParams, st);
        }
      }
    }

    gridView = (GridView) portlet.findViewById(ViewIds.gridView);
    // The grid is hidden when there are no items or when the theme's gridMode is 0.
    if (items == null || AppContext.getInstance().theme.gridMode == 0) {
      if (gridView != null) {
        gridView.setVisibility(View.GONE);
      }
    } else if (gridView.getChildCount() <= 0) {
      final int count = items.size();
      // One column per item puts all the items on a single row.
      gridView.setNumColumns(count);
      itemMap.put(gridView, items);

      // titles are stored in reverse order
      final String[] titles = new String[count];
      for (int i = 0; i < count; i++) {
        // With items A, B, C the titles become C, B, A; onItemClick maps the clicked index back to
        // the item.
        titles[count - i - 1] = ((OptionItem) items.elementAt(i)).getTitle().toString();
      }

      final TextArrayAdapter adapter = new TextArrayAdapter(portlet, titles);
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(this);
      final AppContext appContext = AppContext.getInstance();
      // Stops of start, end, start give a gradient whose two edges match and whose middle is the
      // end color.
      gridView.setBackgroundDrawable(
              new GradientBackground(
                      new int[]{// more than 2 color
                              appContext.theme.gridBgStart,
                              appContext.theme.gridBgEnd,
                              appContext.theme.gridBgStart
                      }, 0).withOpacity(10));
      gridView.setSelector(
              new GradientBackground(
                      new int[]{// more than 2 color
                              appContext.theme.selectorStart,
                              appContext.theme.selectorEnd,
                              appContext.theme.selectorStart
                      }, 0).withOpacity(10));
    }
  }

  @Override
  public final void attach(Portlet portlet) {
    this.portlet = portlet;
    // The fullscreen flag and the no-title feature are set before setContentView, which Android
    // requires for requestWindowFeature.
    portlet.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    portlet.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The inflater comes from DefaultApp.portlet, not from the portlet argument.
    final LayoutInflater layoutInflater = DefaultApp.portlet.getLayoutInflater();
    final View baseLayout = layoutInflater.inflate(LayoutIds.baseScreen, null);
    final AppContext appContext = AppContext.getInstance();
    portlet.setContentView(baseLayout);

    // The font is read from the assets folder fonts/ using the theme's file name, and only when no
    // typeface has been loaded yet.
    if (fontFace == null) {
      String fontFileName = "fonts/" + AppContext.getInstance().theme.fontFile;
      fontFace = SamaUtils.loadTypeface(portlet.getAssets(), fontFileName);
    }

    titleView = (TextView) baseLayout.findViewById(ViewIds.titleView);
    if (titleView != null) {
      titleView.setTypeface(fontFace);
      // The high byte is forced to 0xFF so the theme color is opaque; for example, 0x336699
      // becomes 0xFF336699.
      titleView.setTextColor(0xFF000000 | appContext.theme.titleColor);
      // Displays larger than 720 get a 28 sp title.
      if (AppViewer.getDisplaySize() > 720) {
        titleView.setTextSize(28.0f);
      }
    }

    // When the language setting is off, the title gets wrap-content size and fixed pixel margins:
    // 14 on the left and bottom, 80 on the right.
    if (!Language.getInstance().isEnabled()) {
      final RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      tlp.bottomMargin = 14;
      tlp.rightMargin = 80;
      tlp.leftMargin = 14;
      if (titleView != null) {
        titleView.setLayoutParams(tlp);
      }
    }

    // root is needed from here on: init, getRoot and the style step below all use it.
    root = (ViewGroup) portlet.findViewById(ViewIds.rootContainer);
    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
    if (rootStyle != null && rootStyle.length() > 0) {
      final StyleManager styleManager = StyleManager.getInstance();
      final Style st = styleManager.getStyle(rootStyle);
      if (st != null) {
        LayoutBuilder.applyStyle(SamaUtils.pxToDp(portlet, AppViewer.getViewWidth()), SamaUtils.pxToDp(portlet, AppViewer.getViewHeight()), root, layoutParams, st);
      }
    }

    // The subtitle layout is expected to exist whenever subtitleStyle is set.
    if (subtitleStyle != null && subtitleStyle.length() > 0) {
      final RelativeLayout subTitleLayout = (RelativeLayout) portlet.findViewById(ViewIds.subtitleLayout);
      LinearLayout.LayoutParams paramsSubtitleLayout = (LinearLayout.LayoutParams) subTitleLayout.getLayoutParams();
      final StyleManager styleManager = StyleManager.getInstance();
      final Style st = styleManager.getStyle(subtitleStyle);
      if (st != null) {
        LayoutBuilder.applyStyle(SamaUtils.pxToDp(portlet, AppViewer.getViewWidth()), SamaUtils.pxToDp(portlet, AppViewer.getViewHeight()), subTitleLayout, paramsSubtitleLayout, st);
      }
    }

    // The page is attached last, after the root and subtitle are styled.
    if (pageView != null) {
      pageView.attach(portlet);
    }
  }

  @Override
  public final void addMenuEntry(sama.framework.app.MenuItem item) {
    if (menuHelper == null) {
      menuHelper = new MenuBuilder(this, portlet);
    }

    // The cache's child list is created on first use.
    if (menuHelper.cache.children == null) {
      menuHelper.cache.children = new Vector();
    }

    // An item whose id is already cached is not added again, but it is still routed below.
    if (menuHelper.cache.idAt(item.id) == null) {
      menuHelper.cache.children.addElement(item);
    }

    // endsWith is case sensitive, so "rollTop" does not match "top" and reaches the second branch.
    // Top items refresh the menu only when the page has no model or an empty one.
    if (item.position.endsWith("top") && (pageView == null || pageView.isEmpty())) {
      menuHelper.refreshMenu(item);
    } else if (item.position.endsWith("rollTop")) {
      // The previous rolling menu is passed in and the result is kept, so later rollTop items go
      // through the same field.
      rollView = menuHelper.initRollingMenu(item, rollView);
    }
  }

  @Override
  public final ViewGroup getRoot() {
    return root;
  }

  @Override
  public final void setFooterText(final String html) {
    // The html is stored in headerStyle and is also loaded into the footer text view.
    pageView.headerStyle = html;
    pageView.loadLayout(ViewIds.footerText, html);
  }

  @Override
  public final View getFooter() {
    // The footer is looked up on every call, not cached.
    return (LinearLayout) portlet.findViewById(ViewIds.footer);
  }

  @Override
  public final void stopAll() {
    // Every value in the controller's pageMap is treated as a Stoppable.
    final Enumeration e = adapter.pageMap.elements();
    while (e.hasMoreElements()) {
      final Stoppable t = (Stoppable) e.nextElement();
      try {
        // A failing stop is ignored so that the remaining tasks are still stopped.
        t.stop();
      } catch (Exception ignore) {
      }
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int index, long id) {
    final Vector items = (Vector) itemMap.get(parent);
    // Reverses the display order set in setItems: with 3 items, a click at index 0 picks element
    // 2.
    index = items.size() - index - 1;
    final MenuItem item = (MenuItem) items.elementAt(index);
    portlet.onOptionsItemSelected(item);
  }

}
