/*
 * Lists notices, each with its creation date reformatted into a circular badge and its message
 * text. A message longer than 150 characters is shortened to a word boundary with "..." added, and
 * a read-more label is shown for it.
 */
package com.fennevan.schoolgoa.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.CustomViews.CircularTextview;
import com.fennevan.schoolgoa.Datatypes.Notice;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;

import java.util.List;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.MyViewHolder> {
	private static final String TAG= "NoticeListAdapter";
	private List<Notice> noticeList;

	public NoticeListAdapter(List<Notice> noticeList) {
		this.noticeList = noticeList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.notice_list_row, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		Notice notice = noticeList.get(position);
		// The created date is parsed with Constants.DATE_FORMAT_YYYYMMDD and printed again with
		// Constants.DATE_FORMAT_MMMDDYYYY.
		String date = CommonUtilities.dateToString(CommonUtilities.stringToDate(notice.getCreatedDate(), Constants.DATE_FORMAT_YYYYMMDD), Constants.DATE_FORMAT_MMMDDYYYY);
		Log.d(TAG,"date : "+date);
		holder.ctvDate.setText(date);
		if (notice.getMessage().length() > 150) {
			// Cut at 150 characters, then drop the trailing partial word
			String message = notice.getMessage();
			String subString = message.substring(0, 150);
			// Reversing moves the cut end to the front, so splitting at the first space removes
			// the partial word. For example, a prefix ending "the quick bro" becomes "orb kciuq
			// eht", loses "orb", and reverses back to end with "the quick".
			String reverseSubstring = reverseString(subString);
			String rightStringTrimmed = splitStringBySpace(reverseSubstring);
			String result = reverseString(rightStringTrimmed);
			String title = result + "...";
			holder.title.setText(title);
			holder.tvReadMore.setVisibility(View.VISIBLE);
		} else {
			holder.title.setText(notice.getMessage());
			holder.tvReadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns everything after the first space. If the text has no space, it returns the input
	 * unchanged, so a 150-character run with no spaces is kept whole.
	 */
	private String splitStringBySpace(String reverseSubstring) {
		String[] splitArray = reverseSubstring.split(" ", 2);
		if (splitArray.length < 2) {
			return reverseSubstring;
		}
		return splitArray[1];
	}

	@Override
	public int getItemCount() {
		return noticeList.size();
	}

	public String reverseString(String string) {
		return new StringBuilder().append(string).reverse().toString();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public CircularTextview ctvDate;
		public TextView title, subtitle,tvReadMore;

		public MyViewHolder(View view) {
			super(view);
			ctvDate = view.findViewById(R.id.ctvNoticeDate);
			ctvDate.setSolidColor("#f44336");
			title = view.findViewById(R.id.tvNoticeTitle);
			subtitle = view.findViewById(R.id.tvNoticeSubtitle);
			tvReadMore = view.findViewById(R.id.tv_read_more);
		}
	}
}
