/*
 * Fills a grid of dashboard tiles, each with its item's icon and title. A tap on a tile calls
 * MainActivity.navToActivity with that title, so the title also serves as the navigation key. Taps
 * do nothing when the context is not a MainActivity.
 */
package com.fennevan.schoolgoa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Datatypes.Dashboard;
import com.fennevan.schoolgoa.R;

import java.util.ArrayList;

public class DashboardGridAdapter extends BaseAdapter {
  private final Context context;
  private final ArrayList<Dashboard> dashboardArrayList;
  private final LayoutInflater inflater;
  /**
   * These hold only the views of the cell bound most recently. getView reassigns them on each
   * call, so they carry no per-row state.
   */
  private ImageView ivIcon;
  private TextView tvTitle;
  private LinearLayout llDashboard;
  
  public DashboardGridAdapter(Context context, ArrayList<Dashboard> dashboardArrayList) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.dashboardArrayList = dashboardArrayList;
  }
  
  @Override
  public int getCount() {
    return dashboardArrayList.size();
  }
  
  @Override
  public Object getItem(int i) {
    return null;
  }
  
  @Override
  public long getItemId(int i) {
    return 0;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.dashboard_grid_row, null);
    }
    // Look the views up on every call so a recycled row binds its own widgets
    ivIcon = convertView.findViewById(R.id.iv_icon_dashboard_grid_row);
    tvTitle = convertView.findViewById(R.id.tv_title_dashboard_grid_row);
    llDashboard = convertView.findViewById(R.id.ll_dashboard_grid_row);
    tvTitle.setText(dashboardArrayList.get(position).getTitle());
    ivIcon.setImageResource(dashboardArrayList.get(position).getIcon());
    // The listener captures the position, so it is replaced on each bind to point at the item a
    // recycled cell now shows.
    llDashboard.setOnClickListener(view -> {
      if(context instanceof MainActivity) {
        ((MainActivity) context).navToActivity(dashboardArrayList.get(position).getTitle());
      }
    });
    return convertView;
  }
}
