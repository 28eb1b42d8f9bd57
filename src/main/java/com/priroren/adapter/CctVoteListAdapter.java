/*
 * Lists the options of the first entry in a CctVoteList, either as tickable rows for voting
 * (VOTE_VOTE) or as percentage bars for viewing results (VOTE_WATCH). Ticks are kept by position
 * in the checked map rather than in the row views. That lets getView restore them when rows are
 * recycled and lets getCheckedPosition read them later. When the vote allows one choice, each tick
 * clears the map and unticks every row attached to the passed ListView before recording the new
 * one.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.CctVoteList;
import com.priroren.bean.CctVoteOptionItem;
import com.priroren.widget.RemoteImageView;

public class CctVoteListAdapter extends BaseAdapter {
	/**
	 * Mode codes compared with type in getView; any other value leaves the row's layouts and
	 * checkbox untouched.
	 */
	private static final int VOTE_VOTE = 55;
	private static final int VOTE_WATCH = 66;
	private Activity activity;
	private CctVoteList list;
	private int type;
	private ListView voteView;
	// The options ticked, by position, however the rows are recycled.
	private SparseBooleanArray checked = new SparseBooleanArray();
	public CctVoteListAdapter(Activity activity,CctVoteList list,int type,ListView voteView) {
		this.activity = activity;
		this.list = list;
		this.type = type;
		this.voteView = voteView;
	}

	@Override
	public int getCount() {
		// Only the first vote_info entry is used, so that list must hold at least one entry.
		return list.getVote_info().get(0).getOption_list().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getVote_info().get(0).getOption_list().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The last ticked option's position, or -1 when none is ticked. */
	public int getCheckedPosition() {
		// Scans from the highest position down, so with several ticks in multi-choice mode it
		// returns the highest ticked position, not the most recently ticked one.
		for (int i = getCount() - 1; i >= 0; i--) {
			if (checked.get(i)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listview_item_cct_main_vote, null);
			holder = new ViewHolder();
			holder.vote_pic = (RemoteImageView) convertView
					.findViewById(R.id.cct_main_vote_pic);
			holder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.cct_main_vote_progressLayout);
			holder.selectLayout = (LinearLayout) convertView
					.findViewById(R.id.cct_main_vote_selectLayout);
			holder.vote_percent = (TextView) convertView
					.findViewById(R.id.cct_main_vote_percent);
			holder.vote_name = (TextView) convertView
					.findViewById(R.id.cct_main_vote_name);
			holder.vote_progressBar = (ProgressBar) convertView
					.findViewById(R.id.cct_main_vote_progressBar);
			holder.vote_cb = (CheckBox) convertView
					.findViewById(R.id.cct_main_vote_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CctVoteOptionItem cctVoteOptionItem = list.getVote_info().get(0).getOption_list().get(position);
		holder.vote_name.setText(cctVoteOptionItem.getOption_name());
		//设置投票布局类型
		if(type == VOTE_VOTE){
			holder.progressLayout.setVisibility(View.GONE);
			holder.selectLayout.setVisibility(View.VISIBLE);
			// The old listener is removed first so that restoring this position's tick does not
			// fire the listener left from the position the recycled row showed before.
			holder.vote_cb.setOnCheckedChangeListener(null);
			holder.vote_cb.setChecked(checked.get(position));
			//单选
			if(list.getVote_info().get(0).getCan_multi().equals("0")){
				final ViewHolder holder1 = holder;
				holder.vote_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// The rows not attached to voteView are unticked in checked.
						checked.clear();
						for(int i=0;i<voteView.getChildCount();i++){
							// cb_temp is only a scratch slot for this loop; unticking another row
							// also fires that row's own listener, which clears the map again.
							holder1.cb_temp = (CheckBox)voteView.getChildAt(i).findViewById(R.id.cct_main_vote_cb);
							holder1.cb_temp.setChecked(false);
						}
						if(isChecked){
							// The loop above also unticked this row's own box, so it is ticked
							// again here and its position stored.
							holder1.vote_cb.setChecked(true);
							checked.put(position, true);
						}
					}
				});
			}else{
				holder.vote_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Multi-choice: each box just records its own state under its position.
						checked.put(position, isChecked);
					}
				});
			}
		}else if(type == VOTE_WATCH){
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.selectLayout.setVisibility(View.GONE);
			// Option count over total vote count, times 100, truncated to an int; 1 of 3 votes
			// gives 33.
			int persent = (int) ((Double.valueOf(Integer.valueOf(cctVoteOptionItem.getOption_count()))/Integer.valueOf(list.getVote_info().get(0).getVote_count()))*100);
			holder.vote_percent.setText(persent+"");
			holder.vote_progressBar.setProgress(persent);
		}
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView vote_pic;
		LinearLayout progressLayout;
		LinearLayout selectLayout;
		TextView vote_percent;
		TextView vote_name;
		ProgressBar vote_progressBar;
		CheckBox vote_cb;
		CheckBox cb_temp;
	}
}
