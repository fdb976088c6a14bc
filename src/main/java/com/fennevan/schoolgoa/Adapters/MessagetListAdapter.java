/*
 * Lists feedback messages, or the replies to one message, using a single row layout; the fixed
 * isReplies flag chooses which. In reply mode each row shows a sender name, shows no count or
 * title, and is not clickable. Otherwise each row shows a reply count and a title, and a tap opens
 * the replies through the host FeedbackListActivity.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.FeedbackListActivity;
import com.fennevan.schoolgoa.Datatypes.FeedbackData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;

public class MessagetListAdapter extends RecyclerView.Adapter<MessagetListAdapter.MyViewHolder> {
	private static final String TAG= "NoticeListAdapter";
	ArrayList<FeedbackData> mDataList;
	Activity mContext;
	final boolean isReplies;
	public MessagetListAdapter(ArrayList<FeedbackData> dataList, Activity context,boolean isReplies) {
		mDataList =dataList;
		mContext=context;
		this.isReplies=isReplies;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.message_list_row, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		FeedbackData data= mDataList.get(position);
		holder.tvName.setText(data.getName());
		holder.tvDate.setText(data.getFormattedDisplayDate(isReplies));
		holder.tvMsg.setText(data.getMsg());
		// Outside reply mode the host activity must be a FeedbackListActivity, or the cast in the
		// click listener throws ClassCastException.
		if(!isReplies) {
			holder.lytMain.setOnClickListener(view -> {
				((FeedbackListActivity) mContext).openReplies(data);
			});
			// The count is looked up in SessionData by local id and main id. Appending "" turns it
			// into a String, because setText(int) would treat the number as a string resource id.
			holder.tvCount.setText(SessionData.I().getFeedbackReplyCount(data.getLocalId(),data.getMainId())+"");
			holder.tvTitle.setText(data.getTitle());
		}
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}


	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tvName,tvDate,tvMsg,tvCount,tvTitle;
		public View lytCount,lytName,lytMain;

		public MyViewHolder(View view) {
			super(view);
			tvName = view.findViewById(R.id.tv_name_mlr);
			tvDate =view.findViewById(R.id.tv_date_mlr);
			tvMsg=view.findViewById(R.id.tv_msg_mlr);
			tvCount=view.findViewById(R.id.tv_reply_count_mlr);
			tvTitle=view.findViewById(R.id.tv_title_mlr);
			lytCount=view.findViewById(R.id.lyt_reply_count_mlr);
			lytName=view.findViewById(R.id.lyt_name_mlr);
			lytMain=view.findViewById(R.id.lyt_main_mlr);

			// isReplies never changes for an adapter, so these visibilities are set once per
			// holder rather than on each bind.
			lytName.setVisibility(isReplies?View.VISIBLE:View.GONE);
			lytCount.setVisibility(isReplies?View.GONE:View.VISIBLE);
		}
	}
}
