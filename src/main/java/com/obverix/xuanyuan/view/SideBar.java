package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Index bar beside the contact list: the section letters in list order (teams "队", then "#" for
 * names without pinyin, then A-Z), one row each. Touching or dragging over a row shows its letter
 * in the text view and scrolls the list to the first item of that section, if there is one;
 * lifting the finger hides the letter.
 */
public class SideBar extends View {

	static final String[] LETTERS = { "队", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView listView;
	private SectionIndexer sectionIndexer;
	private TextView letterView;
	private int itemHeight = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView, SectionIndexer sectionIndexer) {
		this.listView = listView;
		this.sectionIndexer = sectionIndexer;
	}

	public void setTextView(TextView letterView) {
		this.letterView = letterView;
	}

	/**
	 * Height of one letter row in pixels; without it the rows share the view's height.
	 */
	public void setLayoutHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		invalidate();
	}

	private float rowHeight() {
		return itemHeight > 0 ? itemHeight : (float) getHeight() / LETTERS.length;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / rowHeight());
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			letterView.setVisibility(View.VISIBLE);
			letterView.setText(LETTERS[index]);
			int position = sectionIndexer.getPositionForSection(LETTERS[index].charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		} else {
			letterView.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = rowHeight();
		paint.setTextSize(height * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 0.8f), paint);
		}
	}
}
