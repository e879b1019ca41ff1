/*
 * Builds Android view trees for a portlet's header and footer containers from named ViewItem
 * trees, resolving the profile names from the screen's XML config through a variable scope. The
 * constructor resolves the profile names. attach stores the portlet and calls loadLayout for the
 * header and then the footer. loadLayout clears the container, adds a vertical root LinearLayout
 * and hands the named ViewItem to buildItems. buildItems recurses: leaf items become widgets
 * chosen by type, which are styled, tagged with a CellInfo and given a click listener; items with
 * children become nested LinearLayouts or RadioGroups. applyStyle and applyTextStyle turn a
 * Style's sizes, padding, alignment, background, margins and font settings into layout params and
 * view properties.
 */
package com.ralvivik.mobile.portal.handlers;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.widgets.AutoCompleteWidget;
import com.ralvivik.mobile.portal.widgets.CheckBoxWidget;
import com.ralvivik.mobile.portal.widgets.DataListView;
import com.ralvivik.mobile.portal.widgets.DropdownSpinner;
import com.ralvivik.mobile.portal.widgets.EmptyPortletView;
import com.ralvivik.mobile.portal.widgets.NumericTextField;
import com.ralvivik.mobile.portal.widgets.RadioOption;
import com.ralvivik.mobile.portal.widgets.SliderWidget;
import com.ralvivik.mobile.portal.widgets.TextFieldWidget;
import com.ralvivik.mobile.portal.widgets.TextInputBase;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.xml.XmlNode;
import exir.language.Language;
import exir.pageManager.ExirTreeviewPage;
import exir.pageManager.ExirView;
import exir.style.ProfileManager;
import exir.style.Style;
import exir.style.StyleManager;
import exir.style.ViewItem;
import exir.util.Logger;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;

public final class LayoutBuilder {
	/**
	 * Resolved name of the profile built into the header container; null or empty means no header
	 * (see isEmpty).
	 */
	public String headerStyle;
	private String textStyle;
	private String translateStyle;
	private String footerStyle;

	/**
	 * Screen configuration node whose attributes name the profiles; it is read only through
	 * resolveStyle during construction.
	 */
	private XmlNode configSource;
    /**
     * Variable scope used both to dereference profile names and as the scope handed to buildItems
     * for text, style and command variables.
     */
    private VariableScope styleRepo;
    protected static boolean enabled = false;
    /**
     * Set by attach; loadLayout dereferences it, so it stays null until attach runs.
     */
    private Portlet portlet;


    /**
     * Reads the named attribute and, if styleRepo holds a variable with that name, returns the
     * variable's value instead; otherwise it returns the raw attribute, or null when the attribute
     * is null. For example, headerProfile="hdr" with a variable hdr holding "mainHeader" yields
     * "mainHeader".
     */
    private String resolveStyle(String profileId) {
		String profile = null;
		profile = configSource.getAttribute(profileId);

		if (profile != null) {
			final Variable variable = styleRepo.getVariable(profile);

			if (variable != null) {
				profile = variable.getValue();
			}
		}
		return profile;
	}


	/**
	 * Resolves the profile names eagerly, so later changes to the variable scope are not reflected
	 * in the stored names.
	 */
	public LayoutBuilder(XmlNode screenConfig, VariableScope rv) {
		configSource = screenConfig;
		styleRepo = rv;

		headerStyle = resolveStyle("headerProfile");
		textStyle = resolveStyle("textProfile");
		translateStyle = resolveStyle("translateProfile");
		footerStyle = resolveStyle("footerProfile");

	}

    /**
     * Applies a Style to one view and its layout params; a null style leaves both untouched.
     * viewWidth and viewHeight are the available size that percent values refer to, and sizes are
     * converted with dpToPx only when they are assigned.
     */
    public static void applyStyle(int viewWidth, int viewHeight, final View v, ViewGroup.LayoutParams layoutParam, Style style) {
        if (style != null) {

            int w = 0;
            int h = 0;
            float perc = style.getWidthPercent();

            // A zero percent means the absolute size is used, and only if it is positive;
            // otherwise w stays 0. For example, 50 percent of a 360 wide parent gives w = 180,
            // which is then passed through dpToPx(180).
            if (perc == 0) {
                if (style.getWidth() > 0) {
                    w = style.getWidth();
                }
            } else {
                int parentW = viewWidth;
                w =  (int) ((float) parentW * (perc / 100.0));
            }

            perc = style.getHeightPercent();
            if (perc == 0) {
                if (style.getHeight() > 0) {
                    h = style.getHeight();
                }
            } else {
                int parentH = viewHeight;
                h = (int) ((float) parentH * (perc / 100.0));
            }

            // Only positive sizes overwrite the params, so the WRAP_CONTENT or MATCH_PARENT that
            // the caller set survives when the style gives no size.
            if (w > 0) {
                layoutParam.width = SamaUtils.dpToPx(w);
            }
            if (h > 0) {
                layoutParam.height = SamaUtils.dpToPx(h);
            }

            String textAlign = "center";

            int padding = SamaUtils.dpToPx(style.paddingLeft);
            int top = SamaUtils.dpToPx(style.paddingTop);
            int right = SamaUtils.dpToPx(style.paddingRight);
            int bottom = SamaUtils.dpToPx(style.paddingBottom);

            v.setPadding(padding, top, right, bottom);


            // Horizontal alignment defaults to right when the style names none, and any value
            // other than center or left also maps to right.
            if (style.align == null) {
                textAlign = "right";
            } else {
                textAlign = style.align;
            }

            int gravity = 0;
            int gr = 0;
            if (textAlign.equals("center")) {
                gr = Gravity.CENTER_HORIZONTAL;
            } else if (textAlign.equals("left")) {
                gr = Gravity.LEFT;
            } else {

                gr = Gravity.RIGHT;
            }

            gravity = gravity | gr;

            String verticalAlign = "center";
            // Vertical alignment defaults to center; an unrecognised value adds no vertical
            // gravity bit.
            if (style.valign == null) {
                verticalAlign = "center";
            } else {
                verticalAlign = style.valign;
            }

            gr = 0;
            if (verticalAlign.equals("center")) {
                gr = Gravity.CENTER_VERTICAL;
            } else if (verticalAlign.equals("bottom")) {
                gr = Gravity.BOTTOM;
            } else if (verticalAlign.equals("top")) {
                gr = Gravity.TOP;
            }

            gravity = gravity | gr;

            // Gravity is written to the params only when they are LinearLayout or FrameLayout
            // params; other params types skip this step.
            if (LinearLayout.LayoutParams.class.isAssignableFrom(layoutParam.getClass())) {
                ((LinearLayout.LayoutParams) layoutParam).gravity = gravity;
            } else if (FrameLayout.LayoutParams.class.isAssignableFrom(layoutParam.getClass())) {
                ((FrameLayout.LayoutParams) layoutParam).gravity = gravity;
            }

            // The same gravity also aligns the content inside text views and linear layouts.
            if (TextView.class.isAssignableFrom(v.getClass())) {
                ((TextView) v).setGravity(gravity);
            } else if (LinearLayout.class.isAssignableFrom(v.getClass())) {
                ((LinearLayout) v).setGravity(gravity);
            }

            // Text styling here reaches the view and only the children it already has; for this
            // reason buildItems calls it again after it adds a container's children.
            applyTextStyle(v, style, viewWidth);
            
            // A background image takes precedence over a background color. Each case adds a
            // pressed state before the empty default state, because StateListDrawable uses the
            // first state that matches, and the empty set matches everything.
            StateListDrawable states = new StateListDrawable();
            if (style.backgroundImage != null &&  style.backgroundImage.length() > 0) {
               Drawable pressed = BitmapLoader.loadDrawableOrPatch(style.backgroundImageSelected, style.selectedBackground9PatchData, BitmapLoader.assets);

                states.addState(new int[]{android.R.attr.state_pressed},
                        pressed);

                Drawable  dr = BitmapLoader.loadDrawableOrPatch(style.backgroundImage, style.background9PatchData, BitmapLoader.assets);
                states.addState(new int[]{}, dr);

                v.setBackgroundDrawable(states);
            } else if (style.backgroundColor != 0) {
                states.addState(new int[]{android.R.attr.state_pressed},
                        new ColorDrawable(style.backgroundColorSelected));
                states.addState(new int[]{}, new ColorDrawable(style.backgroundColor));
                v.setBackgroundDrawable(states);
            }

            // When the params support margins they are always replaced by the style's values,
            // including zeros, which overrides any margins the caller set.
            if (ViewGroup.MarginLayoutParams.class.isAssignableFrom(layoutParam.getClass())) {
                ((ViewGroup.MarginLayoutParams) layoutParam).bottomMargin = SamaUtils.dpToPx(style.marginBottom);
                ((ViewGroup.MarginLayoutParams) layoutParam).topMargin = SamaUtils.dpToPx(style.marginTop);
                ((ViewGroup.MarginLayoutParams) layoutParam).leftMargin = SamaUtils.dpToPx(style.marginLeft);
                ((ViewGroup.MarginLayoutParams) layoutParam).rightMargin = SamaUtils.dpToPx(style.marginRight);
            }
        }
    }

    /**
     * Recursively applies font, size, color, line spacing, single-line and marquee settings to
     * every TextView under v. Groups are descended child by child, and non-text leaves are
     * ignored. parentW is the caller's available width and is used only for the marquee start
     * position.
     */
    private static void applyTextStyle(View v, Style style, float parentW) {

        if (!ViewGroup.class.isAssignableFrom(v.getClass())) {
            if (TextView.class.isAssignableFrom(v.getClass())) {
                TextView tv = ((TextView) v);
                // The transformation method is saved and restored at the end because setSingleLine
                // replaces it, which would otherwise drop a masking transformation already on the
                // view.
                TransformationMethod prevMethod = tv.getTransformationMethod();
                if (style.fontFamily != null && style.fontFamily.length() > 0) {
                    // A font that fails to load is only logged, and the view keeps its previous
                    // typeface.
                    try {
                        Typeface font = SamaUtils.loadTypeface(BitmapLoader.assets, style.fontFamily);
                        tv.setTypeface(font);
                    } catch (Exception ex) {
                        Logger.log(">>>> error in loading font : '" + style.fontFamily + "' " + ex.getMessage());
                    }
                }

                if (style.fontSize > 0) {
                    // The size is given in dp, not sp, so it does not follow the user's font scale
                    // setting.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.fontSize);
                }

                if (style.textColor != 0) {
                    tv.setTextColor(style.textColor);
                }

                if (style.lineSpace > 0) {
                    // The first argument is extra spacing added in pixels, and lineSpace is the
                    // multiplier.
                    tv.setLineSpacing(7, style.lineSpace);
                }
                if (style.singleLine) {
                    tv.setSingleLine(true);
                }

                tv.setTransformationMethod(prevMethod);


                // The marquee is a repeating translate animation: the view is widened to the
                // measured text width plus 100 px, then slides from off to the left across to its
                // own width, taking 20 s per pass.
                if (style.marquee) {
                    final Rect boundRect = new Rect();
                    Paint mTextPaint = tv.getPaint();
                    int width = 0;
                    String text = tv.getText().toString();
                    mTextPaint.getTextBounds(text, 0, text.length(), boundRect);
                    width = boundRect.width();

                    // This requires the text view's params to be LinearLayout params.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    layoutParams.width = width + 100;
                    // If the parent is at least as wide as the view, the slide starts a full
                    // parent width to the left; otherwise it starts one view width to the left.
                    // For example, text 200 px wide gives width 300, and with parentW 360 the
                    // slide runs from -360 to 300.
                    float startPos = -layoutParams.width;
                    if (parentW >= layoutParams.width) {
                        startPos = -parentW;
                    }

                    TranslateAnimation slide = new TranslateAnimation(startPos, layoutParams.width, 0, 0);
                    slide.setDuration(20000);

                    // -1 is Animation.INFINITE, so the slide loops until the view's animation is
                    // replaced.
                    slide.setRepeatCount(-1);
                    tv.setAnimation(slide);

                }
            }
        } else {
            // Each child of a group recurses with the same style and width.
            final ViewGroup vg = (ViewGroup) v;
            int cc = vg.getChildCount();

            for (int i = 0; i < cc; i++) {
                View child = vg.getChildAt(i);
                applyTextStyle(child, style, parentW);
            }
        }

    }

    /**
     * Source of ids for built leaf views. It is static and only increments, so ids stay distinct
     * across every builder and every load.
     */
    private static int sViewId = 0;

    /**
     * Recursively turns a ViewItem into views added to layoutParent. width and height are the
     * available size handed down from the parent. parentItemCount is the sibling count used to
     * split the width evenly when no style applies. vb resolves text, style and command variables.
     * rowIndex and cl are passed unchanged to every leaf.
     */
    public static void buildItems(LinearLayout layoutParent, ViewItem vItem,
                                  int width, int height,
                                  int parentItemCount, VariableScope vb, Portlet portlet, int rowIndex,
                                  View.OnClickListener cl) {
        int childCount = vItem.getChildCount();
        ExirView v = null;

        // A leaf becomes a single widget chosen by its type; a null, textview or unrecognised type
        // gives an EmptyPortletView.
        if (childCount == 0) {
            if (vItem.type == null ||
                    "textview".compareTo(vItem.type) == 0) {
                EmptyPortletView txt = new EmptyPortletView(portlet);
                v = txt;
            } else if ("textbox".compareTo(vItem.type) == 0) {
                v = new TextInputBase(portlet, vItem);
            } else if ("numberbox".compareTo(vItem.type) == 0) {
                v = new NumericTextField(portlet, vItem);
            } else if ("combobox".compareTo(vItem.type) == 0) {
                v = new DropdownSpinner(portlet, vItem, vb);
            } else if ("datebox".compareTo(vItem.type) == 0) {
                v = new TextFieldWidget(portlet, vItem);
            } else if ("autocompete".compareTo(vItem.type) == 0) {
                v = new AutoCompleteWidget(portlet, vItem, vb);
            } else if ("checkbox".compareTo(vItem.type) == 0) {
                v = new CheckBoxWidget(portlet, vItem);
            } else if ("radiobutton".compareTo(vItem.type) == 0) {
                v = new RadioOption(portlet, vItem);
            } else if ("listview".compareTo(vItem.type) == 0) {
                v = new DataListView(portlet, vItem, vb);
            } else if ("seekbar".compareTo(vItem.type) == 0) {
                v = new SliderWidget(portlet, vItem);
            } else {
                v = new EmptyPortletView(portlet);
            }
            v.setDescription(vItem.name);

            // Text is resolved in this order: a variable named by the text, then a translation for
            // text starting with @, then the literal text. For example, "@title" with no variable
            // of that name is shown as Language.translate("@title").
            Variable prop = null;
            if (vb != null &&
                    vItem.text != null &&
                    vItem.text != "") {
                prop = vb.getVariable(vItem.text);
            }
            if (prop != null) {
                v.setTextContent(prop.getValue());
            } else if (vItem.text != null && vItem.text.startsWith("@")) {
                Language.getInstance();
                v.setTextContent(Language.translate(vItem.text.trim()));
            } else {
                v.setTextContent(vItem.text);
            }

            // Each leaf takes the next id from the shared counter, and the widget is stored back
            // on the ViewItem's data field; containers store their layout there too.
            v.asView().setId(sViewId);
            sViewId++;
            vItem.data = v;

            // Leaves start as WRAP_CONTENT, and the style or the even split below may replace the
            // width.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            v.setLayout(layoutParam);
            // apply style before layout position proprieties
            Style style;
            // A style name beginning with $ is a variable reference resolved through vb; if vb or
            // the variable is missing, getStyle is asked for null.
            if (vItem.style != null && vItem.style.startsWith("$")) {
                Variable valueV = vb != null ? vb.getVariable(vItem.style) : null;
                String r = valueV != null ? valueV.getValue() : null;
                style = StyleManager.getInstance().getStyle(r);
            } else {
                style = StyleManager.getInstance().getStyle(vItem.style);
            }


            final View view = v.asView();
            if (style != null) {
                applyStyle(width, height, view, layoutParam, style);

            } else {
                // Without a style, the leaf takes an equal share of the available width; for
                // example, 360 across 3 siblings gives 120 each. It also gets no padding or
                // margins and right, center-vertical alignment. At the top level parentItemCount
                // is 0, so the full width is used.
                if (parentItemCount > 0) {
                    layoutParam.width = SamaUtils.dpToPx(width / parentItemCount);
                } else {
                    layoutParam.width = SamaUtils.dpToPx(width);
                }

                view.setPadding(0, 0, 0, 0);
                layoutParam.setMargins(0, 0, 0, 0);

                int gravity = Gravity.RIGHT
                        | Gravity.CENTER_VERTICAL;
                layoutParam.gravity = gravity;
                if (TextView.class.isAssignableFrom(view.getClass())) {
                    ((TextView) view).setGravity(gravity);
                }
            }

            Variable publicLink = null;
            String defaultCommand = null;
            // The command number is first parsed from commandId itself, giving -1 if it is not an
            // int. If vb holds a variable of that name, its value is parsed instead. vb is
            // dereferenced whenever commandId is set, so a null scope requires commandId to be
            // null.
            int nextCommand = SamaUtils.parseIntOrDefault(vItem.commandId, -1);
            if (vItem.commandId != null) {
                publicLink = vb.getVariable(vItem.commandId);
            }
            if (publicLink != null) {
                defaultCommand = publicLink.getValue();
                nextCommand = SamaUtils.parseInt(defaultCommand);
            }

            // The view's tag carries the command number (in width), the row index and the portlet.
            CellInfo cellInfo = new CellInfo();

            cellInfo.width = nextCommand;
            cellInfo.index = rowIndex;
            cellInfo.portlet = portlet;

            v.setTagValue(cellInfo);
            // An explicit cl takes priority. Otherwise a list click listener is used only when
            // commandId is set and the command number is non-negative. Otherwise a page whose
            // exact class is ExirTreeviewPage, with subclasses excluded, gets a tree click
            // listener. Any other view has no click action.
            if (cl != null) {
                v.setClickAction(cl);
            }else if (vItem.commandId != null && nextCommand >= 0) {
                v.setClickAction(new ListItemClickListener());
            } else if (portlet.getClass() == ExirTreeviewPage.class) {
                v.setClickAction(new TreeItemClickListener());
            }

            // Each leaf sets its parent's orientation, so among sibling leaves the last one added
            // decides it.
            layoutParent.addView(view);
            layoutParent.setOrientation(vItem.resolveOrientation(0));

        } else {
            // A container picks its layout type from its first child: radiobutton children get a
            // RadioGroup, which makes the options mutually exclusive. A null child type is written
            // back to the ViewItem as textview.
            ViewItem groupLayoutContainer = vItem.getChild(0);
            if (groupLayoutContainer.type == null) {
                groupLayoutContainer.type = "textview";
            }

            LinearLayout layout;

            if (groupLayoutContainer.type.compareTo("radiobutton") == 0) {
                layout = new RadioGroup(portlet);
            } else {
                layout = new LinearLayout(portlet);
            }

            vItem.data = layout;

            // Containers fill the parent's width and wrap their height unless the style sets
            // sizes.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Container style names are looked up directly, without the $ variable resolution that
            // leaves use.
            Style style = StyleManager.getInstance().getStyle(vItem.style);

            if (style != null) {
                applyStyle(width, height, layout, layoutParam, style);

                // The size passed down to the children is narrowed the same way applyStyle sizes
                // the container. For example, a 50 percent width container inside 360 passes 180
                // to its children.
                float perc = style.getHeightPercent();
                if (perc == 0) {
                    if (style.getHeight() > 0) {
                        height = style.getHeight();
                    }
                } else {
                    int parentH = height;
                    height = (int) ((float) parentH * (perc / 100.0));
                }

                perc = style.getWidthPercent();
                if (perc == 0) {
                    if (style.getWidth() > 0) {
                        width = style.getWidth();
                    }
                } else {
                    int parentW = width;
                    width = (int) (perc / 100.0 * (float) parentW);
                }

            } else {
                // Unstyled containers take the full available width with zero margins.
                layoutParam.bottomMargin = 0;
                layoutParam.topMargin = 0;
                layoutParam.leftMargin = 0;
                layoutParam.rightMargin = 0;
                layoutParam.width = SamaUtils.dpToPx(width);
            }

            layout.setOrientation(vItem.resolveOrientation(1));
            layout.setLayoutParams(layoutParam);

            layoutParent.addView(layout);

            // Children are built into this layout with childCount as their sibling count, so
            // unstyled leaves split the container's width evenly.
            for (int i = 0; i < childCount; i++) {
                ViewItem c = vItem.getChild(i);
                buildItems(layout, c, width, height, childCount, vb, portlet, rowIndex, cl);

                // After a leaf child, the container's orientation is restored from its own
                // ViewItem, because building a leaf overwrites its parent's orientation with the
                // leaf's setting.
                if (c.getChildCount() <= 0) {
                    if (vItem.orientation != null) {
                        layout.setOrientation(vItem.resolveOrientation(1));
                    }
                }
            }
            // The style's text attributes reach the text views below only once they are added.
            if (style != null) {
                applyTextStyle(layout, style, width);
            }

        }
    }

    /**
     * Replaces the contents of the view with id parentId with a vertical, right-aligned
     * LinearLayout and builds the ViewItem named docIndicator into it, using the screen size
     * converted to dp as the available area. If no item has that name, only the empty root
     * remains. parentId must name a ViewGroup in the portlet.
     */
    public final void loadLayout(int parentId, String docIndicator) {
        final ViewGroup parent = (ViewGroup) portlet.findViewById(parentId);

        parent.removeAllViews();
        // Clearing the background leaves only what the built items set.
        parent.setBackgroundDrawable(null);

        LinearLayout layoutRoot = new LinearLayout(portlet);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParam.bottomMargin = 0;
        layoutParam.topMargin = 0;
        layoutParam.leftMargin = 0;
        layoutParam.rightMargin = 0;
        layoutParam.gravity = Gravity.RIGHT;
        layoutRoot.setGravity(Gravity.RIGHT);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        layoutRoot.setLayoutParams(layoutParam);

        parent.addView(layoutRoot);

        ProfileManager screenParser = ProfileManager.getInstance();
        // The lookup result is cast to ViewItem, so the name must refer to a view item.
        ViewItem root = (ViewItem) screenParser.findByName(docIndicator);

        if (root != null) {
            // This is the top-level call: a sibling count of 0 means the full width, the row index
            // is 0, and with no shared listener the leaves fall back to command or tree listeners.
            buildItems(layoutRoot, root, SamaUtils.pxToDp(portlet, AppViewer.getScreenWidth()), SamaUtils.pxToDp(portlet, AppViewer.getScreenHeight()), 0, styleRepo, portlet, 0, null);
        }


    }

    /**
     * Binds the portlet, then builds the header and then the footer; each is skipped when its
     * profile name is null or empty.
     */
    public final void attach(Portlet portlet) {
        this.portlet = portlet;
        if (!isEmpty()) {
            loadLayout(ViewIds.headerContainer, headerStyle);
        }
        boolean noFooter = (footerStyle == null || footerStyle.length() <= 0);
        if (!noFooter) {
            loadLayout(ViewIds.footerContainer, footerStyle);
        }

    }

    /**
     * True when there is no header profile; the footer profile plays no part.
     */
    public final boolean isEmpty() {
		return headerStyle == null || headerStyle.length() <= 0;
	}

}
