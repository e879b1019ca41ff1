/*
 * Renders a multi-content page, made of text blocks and images, as an activity backed by a
 * MultiContentPortlet holder. onCreate takes the holder from the registry, applies its styles and
 * sets the content layout. It then lets the holder attach this page, arrange its controls and
 * build the content. The holder calls back into addImage and addTextView for each piece of
 * content. Each of these either builds native Android views or, when native views are off, adds
 * framework controls to the control list. Menu, back, show and hide events are passed on to the
 * holder.
 */
package exir.pageManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bitmap.drawable.SafeBitmapDrawable;

import com.garrinix.DefaultApp;
import com.garrinix.LayoutIds;
import com.garrinix.ViewIds;

import exir.language.Language;
import exir.util.Logger;

import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentMultiContentPortlet;

import sama.framework.app.AppConfig;
import sama.framework.app.AppConstants;
import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.FormStrings;
import sama.framework.controls.transparent.ImageControl;
import sama.framework.controls.transparent.cotainer.HighlightTextView;
import sama.framework.controls.transparent.cotainer.MultiTouchImageView;
import sama.framework.controls.widget.Highlight;
import sama.framework.display.Rect2;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;
import sama.framework.text.ResponseHandler;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;
import utils.Theme;
import utils.registry.ObjectRegistry;

public class ExirMultiContentPage extends TransparentMultiContentPortlet implements PageHolder {
    
    /**
     * Set in onCreate from the language's isEnabled flag.
     */
    private boolean flagEnabled;
    
    /**
     * Holds the highlight offset from the last addTextView call.
     */
    private int focusWidth;
    
    /**
     * The position of this page as set through setIndex.
     */
    private int pageIndex;
    
    private MultiContentPortlet holder;

    // The last text view added; ScrollToLineListener scrolls within it.
    HighlightTextView textView;
    
    public ExirMultiContentPage() {
    }
	
    public ExirMultiContentPage(MultiContentPortlet holder) {
		this.holder = holder;
	}
	
    /**
     * A name starting with "$" is looked up in the holder's styles. Any other name is loaded as an
     * image path with a leading "/".
     */
    private SafeBitmapDrawable resolveResource(String src) {
        SafeBitmapDrawable res = null;
        
        if(src.startsWith("$")) {
            res = holder.findStyle(src);
        }
        else {
            res = BitmapLoader.loadImage("/"+src);
        }
        
        
        return res;
    }
    
	/**
	 * Sizes the image from width: a percentage of the screen width, a fixed pixel width, or, when
	 * width is null or empty, a default of 70% of the screen.
	 */
	protected final void addImage(String src,LinearLayout layout,String width,boolean originalSize) {
	    
	    if(AppConfig.useNativeViews) {
	        String hash = null;
	        Bitmap mbitmap = null;
	        try {
	            // A "$" name first tries the holder's style drawable. If there is none, the rule
	            // value of that name in the holder's style sheet is used as the asset name.
	            if(src.startsWith("$")) {
	                
	                
	                SafeBitmapDrawable sbdrawable = holder.findStyle(src);
                    if(sbdrawable!=null) {
                        mbitmap = SamaUtils.getBitmap(sbdrawable);
                    }
	                else {
	                    hash = holder.getStyleSheet().getRule(src).getValue();
	                    mbitmap = BitmapLoader.loadBitmap(hash,this.getAssets());
	                }
	            } else {
	                hash = src;
	                mbitmap = BitmapLoader.loadBitmap(hash,this.getAssets());
	            }
	            // A missing bitmap or any load failure leaves the layout unchanged.
	            if(mbitmap==null) return;
            } catch(Exception ex) {
                Logger.log(">>>> Can not open image : "+src);
                return;
            }
	                
	        int screenWidth = DefaultApp.portlet.getWindowManager().getDefaultDisplay().getWidth();
	        
	                   
	        MultiTouchImageView bitmapImageView = new MultiTouchImageView(this);
	        int selectedWidth = 0;
	        
	       
	        
	        int bmpWidth = mbitmap.getWidth();
	        int bmpHeight = mbitmap.getHeight();
	        // This test passes only when width is non-null and non-empty.
	        if(width!=null && (width==null || width.length()>0)) {
	            int imageWidth = 0;
                if(width.endsWith("%")) {
                   BitmapDrawable bitmapDrawable = new BitmapDrawable(mbitmap);
                   
                   int percentage = SamaUtils.parseInt(TextUtils.removeChar(width,'%').toString());
                   // The factor scales the bitmap so its width is the given share of the screen.
                   // For example, "50%" with a screen width of 1080 and a bitmap width of 540
                   // gives 0.5 × 1080 / 540 = 1.0, so the view keeps the bitmap's size.
                   float factor = (float)percentage / 100.0F * screenWidth / bmpWidth;
                   bitmapImageView.setImageDrawable(bitmapDrawable);
                   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                   lp.width = (int)((float)bmpWidth*factor);
                   lp.height = (int)((float)bmpHeight*factor);
                   lp.gravity = Gravity.CENTER_HORIZONTAL;
                   
                   bitmapImageView.setLayoutParams(lp);
                   bitmapImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
                   imageWidth = lp.width;
                }
                else {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(mbitmap);
                    bitmapImageView.setImageDrawable(bitmapDrawable);
                    imageWidth = SamaUtils.parseInt(width);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.width = imageWidth;
                    // The height keeps the aspect ratio. For example, width "300" on a 600×400
                    // bitmap gives a factor of 0.5 and a height of 200.
                    float factor = (float)imageWidth / (float)bmpWidth;
                    lp.height = (int)((float)bmpHeight*factor);
                    
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    bitmapImageView.setLayoutParams(lp);
                    
                    bitmapImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                
                selectedWidth = imageWidth;
	        }
	        else {
                
	            // For example, a screen width of 1000 and a bitmap width of 500 give an image
	            // width of 700 and a factor of 1.4. The bitmap itself is scaled and then centered
	            // in a view that fills its parent.
	            int imageWidth = (int)((float)screenWidth*0.7);
	            float factor = (float)imageWidth / (float)bmpWidth;
	            
                
                bitmapImageView.setImageDrawable(BitmapLoader.scaleBitmap(mbitmap, factor));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
                bitmapImageView.setLayoutParams(lp);
                
                
                bitmapImageView.setScaleType(ImageView.ScaleType.CENTER);
                // In this default case the size given to setFitToSize is the page width, not the
                // scaled image width.
                selectedWidth = AppViewer.getPageWidth();
            }
	        // selectedWidth is the width chosen by whichever sizing branch ran above.
	        bitmapImageView.setFitToSize(originalSize,selectedWidth,0);
	        layout.addView(bitmapImageView);
	    }
	    else {
	        // Without native views, a "$" image is added as an empty ImageControl.
	        if(src.startsWith("$")) {
	        
	        
	            holder.findStyle(src);
	            
	            ImageControl ic = new ImageControl();
	            
	    	    controls.addControl(ic);
	        }
	        else
	        if(width!=null && (width==null || width.length()>0)) {
                SafeBitmapDrawable drawable = null;
                
                int imageWidth = 0;
                if(width.endsWith("%")) {
                   drawable = resolveResource(src);
                   if(drawable!=null) {
                       int percentage = SamaUtils.parseInt(TextUtils.removeChar(width,'%').toString());
                       int imageWidth2 = (int)((float)percentage * ((float)drawable.getBitmapWidth() / (float)100));
                       int imageHeight2 = (int)((float)percentage * ((float)drawable.getBitmapHeight() / (float)100));
                   }
                }
                else {
                    drawable = resolveResource(src);
                    if(drawable!=null) {
                        imageWidth = SamaUtils.parseInt(width);
                        int imageHeight = (int)(drawable.getBitmapHeight() * ((float)imageWidth / drawable.getBitmapWidth()));        }
                }
                // An image with a sized width is added only when its drawable resolves. An image
                // with no width, in the branch below, is always added by path.
                if(drawable!=null) {
                    controls.addControl(new ImageControl("/"+src,(byte)0));
                }
            }	    
	        else {
                controls.addControl(new ImageControl("/"+src,(byte)0)); 
	        }
	    }
	}
    

	/**
	 * In native mode this adds one HighlightTextView to ldcp. It highlights body from offset to
	 * offset+length in the given color and scrolls to offset once layout finishes. Otherwise it
	 * hands the text to appendText.
	 */
	protected final void addTextView(StringBuffer body,LinearLayout ldcp,String aling,int offset,int length,String color) {
	    if(AppConfig.useNativeViews) {
	        // The given layout becomes the page's content layout.
	        contentLayout = ldcp;
	        
	        
	        focusWidth = offset;
	        ldcp.setFocusable(true);
	        ldcp.setFocusableInTouchMode(true);
	        
	        HighlightTextView textView = new HighlightTextView(ldcp.getContext());
            // The view is kept in the field so that later code refers to the most recently added
            // text view.
            this.textView = textView;
            
            textView.setPadding(0, 0, 5, 10);
            textView.setTextColor(Theme.getInstance().getBackgroundColor());
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            
            
            // A null alignment defaults to right. A value other than left, right or center leaves
            // the gravity unchanged.
            if(aling==null) aling = "right";
            if(aling.equals("left")) {
                textView.setGravity(Gravity.LEFT);
                lp.gravity = Gravity.LEFT;
            }
            else
            if(aling.equals("right")) {
                textView.setGravity(Gravity.RIGHT);
                lp.gravity = Gravity.RIGHT;
            }
            else
            if(aling.equals("center")) {
                textView.setGravity(Gravity.CENTER);
                lp.gravity = Gravity.CENTER;
            }
            textView.setLayoutParams(lp);
            
            // Touches on the text are forwarded to the page, and the user touch listener is a
            // separate consuming listener.
            textView.setOnTouchListener(new ForwardTouchListener(this));
            
            textView.setUserTouchListener(new ConsumeTouchListener(this));
            
            textView.setClickable(false);
            textView.setCursorVisible(false);
            textView.setEnabled(true);
            textView.setWholeTextSelectable(false);
                     
            SpannableStringBuilder edit = new SpannableStringBuilder(body);
            Vector elemenst = new Vector();
            
            // The highlight is added only when both offset and length are positive. For example,
            // offset 120 and length 15 highlight characters 120 to 135.
            if(offset>0 && length>0) {
            
                Highlight h = new Highlight(0,0,offset,offset+length,color,true,true);
                elemenst.addElement(h);
            }
            
            textView.applyHighlights(elemenst, edit);
            
            textView.setText(edit);
            
            // The scroll listener is registered only for a positive offset, so text added at
            // offset 0 stays at the top.
            if(offset>0) {
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToLineListener(this,offset,ldcp));
            	
            }
            
           
            
            
            ldcp.addView(textView);
            
            // The theme font is set after the view is added to the layout.
            textView.setTypeface(Theme.getInstance().loadFont(this.getAssets()));
        }
        else
        {
	        appendText(body,aling);
	    }
	    
	}
	
	/**
	 * Builds framework text controls when native views are off. Centered text is handled line by
	 * line, and any other alignment as a single block.
	 */
	private void appendText(StringBuffer body,String aling) {
	    
        short[] rtl = null;        
        
        ResponseHandler textEngine = null;
        
        // Profile 1 selects the primary text engine, and every other profile uses the default
        // engine.
        if(AppConstants.profile == 1){
            textEngine = PageFactory.primaryEngine();
        }
        else {
            textEngine = PageFactory.defaultEngine();
        }
        
        int expectedWidth = 0;
        
        
        if(aling!=null && aling.equals("center")) {
            String[] lines = TextUtils.split(body.toString(),"\n");
            if(lines!=null && lines.length>0) {
                for(int i=0;i<lines.length;i++) {
                    // If a line yields no glyphs, expectedWidth keeps the width measured for the
                    // previous line.
                    rtl = PageFactory.toGlyphs(lines[i]);
            
                    if(rtl!=null) {
                        expectedWidth = textEngine.measureWidth(rtl);
                    }
            
                    Rect2 r = this.getBounds();
                    // The x position is moved left by half the bounds width minus half the line
                    // width. For example, a bounds width of 300 and a line width of 100 subtract
                    // 150 − 50 = 100.
                    r.x = r.x - (r.width/2 - expectedWidth/2);
                    // make sure the theme instance exists
                    if(!AppConfig.initialized) Theme.getInstance();
                    controls.addControl(new FormStrings());
                }
            }
        }
        else {
            rtl = PageFactory.toGlyphs(body.toString());
            this.getBounds();
            // make sure the theme instance exists
            if(!AppConfig.initialized) Theme.getInstance();
            controls.addControl(new FormStrings());
        }
        
	}
	
	
	/**
	 * Unlike the menu page, a code of -1 is sent unchanged with no fallback to a default command.
	 */
	@Override
	public final void onMenuItemChosen(EncodedText msg) {
        holder.sendCommand(msg.getCode());
    }
	
	@Override
	public final CommandPage getPage() {
	    return holder;
	    
	}
    
	@Override
	public final int getIndex() {
		return this.pageIndex;
	}
	
	@Override
	public final void setIndex(int index) {
		this.pageIndex = index;
	}
	
	@Override
    protected final void onShowPage() {
        holder.onShow();
    }
    
    @Override
    protected final void onHidePage() {
        holder.onHide();
    }
	
    
    @Override
    public void onBackPressed() {
        // The activity's normal back handling runs only when the holder does not handle back
        // itself.
        if(!holder.handleBack()) {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ObjectRegistry registry = ObjectRegistry.getInstance();
        
        
        Intent it = getIntent();
        // A null holder from the registry means the activity is being recreated, so it is rebuilt
        // from the saved state.
        holder = (MultiContentPortlet)registry.take(it.getIntExtra("holder", 0));
    	if(holder == null) {
    	    rebuild(savedInstanceState);
    	}
    	else {
            
    	    // Styles are resolved and applied before super.onCreate.
    	    if(holder!=null && holder.style!=null) {
                this.holder.style.containerStyle = this.holder.attributes.resolve(holder,"containerStyle");
                this.holder.style.pageStyle = this.holder.attributes.resolve(holder,"pageStyle");
                this.applyStyle(this.holder.style);
            }
    	    
            super.onCreate(savedInstanceState);
            
            // The content layout must be set before the holder builds its content, and before
            // contentRoot is looked up below.
            setContentView(LayoutIds.contentPage);
                   
            // attachPage must come first, so arrangeControls and buildContent work with this page.
            holder.attachPage(this);
            holder.arrangeControls();
            holder.buildContent();
            
            this.flagEnabled = Language.getInstance().isEnabled();        
        
            LinearLayout rootLayout = (LinearLayout)this.findViewById(ViewIds.contentRoot);
    	    if(this.holder.style!=null) {
    	        // The container style is applied to the root layout only when the holder has a
    	        // style.
    	        this.holder.style.applyStyle(rootLayout,this.holder.style.containerStyle);
    	    }
    	} 
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true always shows the menu that the holder builds.
        holder.createMenu(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item id is used directly as the command code.
        holder.sendCommand(item.getItemId());
        return true;
    }

}
