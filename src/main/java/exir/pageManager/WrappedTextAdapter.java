/*
 * Turns search matches inside titles into list rows. addLines stores one SearchResultLine per
 * match, stepping from each match to the next with SamaUtils.findWordMatch and the string given to
 * the constructor, then invalidates the list. getView draws each row as a snippet of about
 * maxLength characters around its match, with the matched span bold and colored.
 */
package exir.pageManager;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;
import sama.framework.app.transparentPortlet.search.SearchResultLine;
import sama.framework.display.SamaUtils;

public final class WrappedTextAdapter extends ArrayAdapter {
	private Typeface typeface;
	
	private boolean wrap;
	private float textSize;
	
	private int textLength;
	/**
	 * Passed to findWordMatch for each further match; its length also bounds the loop in addLines
	 * and the snippet end in getView.
	 */
	private final String text;
	
	/**
	 * Number of characters kept on one side of the match when a title is cut.
	 */
	private static int maxLength=50;
	
	private Vector lines;
	
	public WrappedTextAdapter(Context context, String str, Typeface typeface, boolean wrap, int textSize) {
		super(context, android.R.layout.activity_list_item);
		
		this.typeface=typeface;
		this.text=str;
		this.wrap=wrap;
		this.textSize=textSize;
		
		textLength=str.length();
		
		lines= new Vector();
	}

	/**
	 * Walks back to the nearest space at or before start, or to 0; in "foo bar" from 5 it returns
	 * 3, so a cut snippet begins with that space.
	 */
	private static int findWordStart(final String s, int start) {
		while(start>0 && s.charAt(start)!=' ')
			start--;
		
		return start;
	}
	
	/**
	 * Walks forward to the next space or to the end of s; an end of 0, or one at or past the
	 * length, comes back unchanged.
	 */
	private static int findWordEnd(final String s, int end) {
		while(end>0 && s.length()>end && s.charAt(end)!=' ')
			end++;
		
		return end;
	}
	
	public final void addLines(Object title, final String equipments, String entity, int id
			, int globalPosition, String textBeforeHighLight, String textAfterHighLight
			, int length, final String category) {
		String titleStr=title.toString();
		int length2=titleStr.length();
				
		if(textBeforeHighLight==null) {
			textBeforeHighLight="";
		}
		
		// A negative position from findWordMatch ends the loop, and so does a match too close to
		// the title's end to leave room for another textLength characters.
		while(globalPosition>=0) {
			SearchResultLine b= new SearchResultLine();
			b.entity=entity;
			b.equipments=equipments;
			b.title=titleStr;
			b.textBeforeHighlight=textBeforeHighLight;
			b.category=category;
			b.textAfterHighlight=textAfterHighLight;
			b.length=length;
			b.id=id;
			b.globalPosition=globalPosition;
			// The fields the search page hands out for the tapped row: column, table name, and the
			// match's start and length.
			b.value=entity;
			b.description=category;
			b.level=globalPosition;
			b.sortOrder=length;
			
			lines.addElement(b);
			
			if(textLength+globalPosition>=length2) {
				break;
			}
			
			int[] searchAny= SamaUtils.findWordMatch(titleStr, globalPosition+length, text, wrap);
			globalPosition=searchAny[0];
			length=searchAny[1];
		}
		
		notifyDataSetInvalidated();
	}
	
	@Override
	public final int getCount() {
		return lines.size();
	}
	
	@Override
	public final Object getItem(int localPosition) {
		return lines.elementAt(localPosition);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh TextView on each call; convertView is not reused.
		TextView tv= new TextView(getContext());
		tv.setTypeface(typeface);
		tv.setPadding(SamaUtils.dpToPx(5), 0, SamaUtils.dpToPx(5), 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) textSize);
		tv.setTextColor(0xff593f1a);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		
		SearchResultLine text= (SearchResultLine) getItem(position);
		tv.setTag(text);
		
		String txt=text.title;
		int in=text.globalPosition;
		int hw=txt.length();
		
		// Title length 200, match at 80: 130 < 200, so with the word start at the space at 76 the
		// text becomes substring(76, 130) plus "...", and in is 4. Title length 100, match at 80:
		// the snippet runs from 30 to the space after 80 plus textLength, and in is 50. A
		// 60-character title with its match at 20 stays whole.
		if(in+maxLength<hw) {
			int wordStart=findWordStart(txt, in);
			txt=txt.substring(wordStart, in+maxLength)+"...";
			in-=wordStart;
		} else {
			if(in-maxLength>0) {
				int end=findWordEnd(txt, in+textLength);
				txt=txt.substring(in-maxLength, end)+"...";
				in=maxLength;
			}
		}
		
		txt=text.textBeforeHighlight+txt+text.textAfterHighlight;
		// Both replacements keep the length: a literal backslash-n becomes two spaces and a
		// newline becomes one, so the span offsets below still line up.
		txt=txt.replace("\\n", "  ").replace('\n', ' ');
		
		SpannableStringBuilder builder= new SpannableStringBuilder(txt);
		
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffbb6217);
		
		StyleSpan ss1 = new StyleSpan(Typeface.BOLD);

		// The highlight starts after the prefix text and covers the match length. If that range
		// falls outside the text, setSpan throws, the exception is printed, and the row shows
		// unstyled.
		int start=in+text.textBeforeHighlight.length(), end=start+text.length;
		try {
			builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			builder.setSpan(ss1,start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		tv.setText(builder);
		
		tv.setBackgroundResource(com.dalvilia.DrawableIds.listItemBackground);
		
		return tv;
	}
}
