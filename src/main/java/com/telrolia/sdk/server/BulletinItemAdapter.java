/*
 * Extends SimpleAdapter to colour each bulletin row. The TextView at child 1 carries a visited
 * flag, and when it reads "1" the subject (child 0) and the date (child 2) take the
 * telrolia_visited colour; otherwise they get their original colours back.
 */
package com.telrolia.sdk.server;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Colours rows of visited bulletins with telrolia_visited.
 */
public class BulletinItemAdapter extends SimpleAdapter {
	/**
	 * Visited colour, resolved once by resource name in the constructor.
	 */
	private int mColor;
	/**
	 * Original text colours, captured from a newly inflated row and used to restore recycled rows
	 * that were coloured as visited.
	 */
	private ColorStateList mSubjectColors, mDateColors;

	public BulletinItemAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.mColor = context.getResources().getColor(
				context.getResources().getIdentifier("telrolia_visited",
						"color", context.getPackageName()));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) super.getView(position,
				convertView, parent);
		// Assumes the row layout is a LinearLayout whose children are the subject, the visited
		// flag and the date, in that order.
		TextView visitedTextView = (TextView) layout.getChildAt(1);
		TextView subjectTextView = (TextView) layout.getChildAt(0);
		TextView publishDateTextView = (TextView) layout.getChildAt(2);
		// A new row keeps the layout's colours; a reused row may carry the visited colour.
		if (convertView == null) {
			mSubjectColors = subjectTextView.getTextColors();
			mDateColors = publishDateTextView.getTextColors();
		}
		if ("1".equals(visitedTextView.getText())) {
			subjectTextView.setTextColor(mColor);
			publishDateTextView.setTextColor(mColor);
		} else {
			subjectTextView.setTextColor(mSubjectColors);
			publishDateTextView.setTextColor(mDateColors);
		}
		return layout;
	}
}
