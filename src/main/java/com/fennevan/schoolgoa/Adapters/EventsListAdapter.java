/*
 * Binds events to RecyclerView cards. Each card shows a date line, the event name and, only in the
 * teacher app, a class and section label built from locally stored school data. The date line is
 * parsed with Constants.DATE_FORMAT_YYYYMMDD and shown with DATE_FORMAT_MMMDDYYYY, with a range
 * added when the end date is later than the start. Tapping a card opens a SimpleDialog that uses
 * the event name as its title and the same date line plus the venue as its body.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brouding.simpledialog.SimpleDialog;
import com.fennevan.schoolgoa.Datatypes.Event;
import com.fennevan.schoolgoa.Datatypes.Section;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.Date;
import java.util.List;

public class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.MyViewHolder> {
    private static final String TAG = "EventsListAdapter";

    private List<Event> eventsList;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;
        CardView cvEvents;
        public ImageView ivDownload, ivShare;
        public TextView classSections;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_event_date_events);
            subtitle = view.findViewById(R.id.tv_event_title_events);
            cvEvents = view.findViewById(R.id.cv_events_list_row);
            classSections = view.findViewById(R.id.tv_class_section_events);
        }
    }


    public EventsListAdapter(List<Event> eventsList, Activity activity) {
        this.eventsList = eventsList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.events_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Event event = eventsList.get(position);
        Log.d(TAG, "events date : " + event.getDate());
        Date date = CommonUtilities.stringToDate(event.getDate(), Constants.DATE_FORMAT_YYYYMMDD);
        StringBuilder dateStr = new StringBuilder(CommonUtilities.dateToString(date, Constants.DATE_FORMAT_MMMDDYYYY));
        // A range is shown only when the end date parses to a moment after the start. An end equal
        // to the start prints a single date, while a later end prints the start, the "to" string
        // with two spaces on each side, and the end.
        if (!TextUtils.isEmpty(event.getEndDate())) {
            Date endDate = CommonUtilities.stringToDate(event.getEndDate(), Constants.DATE_FORMAT_YYYYMMDD);
            if(endDate.after(date)) {
                String endDateStr = CommonUtilities.dateToString(endDate, Constants.DATE_FORMAT_MMMDDYYYY);
                dateStr.append("  ").append(activity.getString(R.string.to)).append("  ").append(endDateStr);
            }

        }
        Log.d(TAG, "date : " + dateStr);
        holder.title.setText(dateStr);
        holder.subtitle.setText(event.getName());
        String classSectionName = formatClassSectionName(event);
        // Visibility is set in both branches because holders are recycled. An empty label removes
        // the line from the card entirely.
        if (classSectionName.isEmpty()) {
            holder.classSections.setVisibility(View.GONE);
        } else {
            holder.classSections.setVisibility(View.VISIBLE);
        }
        holder.classSections.setText(classSectionName);
        // The dialog body reuses exactly the date text shown on the card.
        String finalDateStr = dateStr.toString();

        holder.cvEvents.setOnClickListener(view -> showEventDetails(event.getName(), event.getVenue(), finalDateStr));

    }

    /**
     * Returns the class name, a space and the matching section name, or an empty string when no
     * label applies. Example: a class named "Grade 5" and section id "2" matching section "B"
     * gives "Grade 5 B". A section id of "0" or one with no match gives "Grade 5 " with a trailing
     * space, which is not empty, so the label still shows.
     */
    private String formatClassSectionName(Event event) {
        // A class id that is empty or "0" means the event is not tied to a class, and one missing
        // from the locally stored school data has no name, so no label is shown.
        if (Constants.isTeacherApp() && !TextUtils.isEmpty(event.getClassId()) && !event.getClassId().equalsIgnoreCase("0")
                && SessionData.I().localData.getClassesSchoolData().containsKey(event.getClassId())) {
            com.fennevan.schoolgoa.Datatypes.Class aClass = SessionData.I().localData.getClassesSchoolData().get(event.getClassId());
            List<Section> allSections = aClass.getSection();
            Section section = null;
            if(!TextUtils.isEmpty(event.getSectionId()) && !event.getSectionId().equalsIgnoreCase("0")) {
                // Matching ignores case and the loop does not stop at a hit, so when several
                // sections share an id the last one wins.
                for (int i = 0; i < allSections.size(); i++) {
                    if(allSections.get(i).getSectionId().equalsIgnoreCase(event.getSectionId())) {
                        section = allSections.get(i);
                    }
                }
            }
            return aClass.getName() + " " + ((section == null)? "" : section.getSectionName());
        } else {
            return "";
        }
    }

    private void showEventDetails(String title, String venue, String finalDateStr) {
        // A null venue leaves only the date line. An empty venue still gets the " : " separator
        // after the date.
        String body = venue != null? finalDateStr + " : " + venue : finalDateStr;
        new SimpleDialog.Builder(activity)
                .setTitle(title)
                .setContent(body)
                .setBtnConfirmText("Ok")
                .setCancelable(true)
                .onConfirm(new SimpleDialog.BtnCallback() {
                            @Override
                            public void onClick(@NonNull SimpleDialog dialog, @NonNull SimpleDialog.BtnAction action) {
                                // Confirming only closes the dialog; no other action is tied to
                                // the button.
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }
    @Override
    public int getItemCount() {
        return eventsList.size();
    }


    


}
