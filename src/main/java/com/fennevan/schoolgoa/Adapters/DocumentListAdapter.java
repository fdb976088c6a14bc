/*
 * Lists documents in a RecyclerView. Each row has a name, a display date, a view icon and a
 * download icon. The view icon opens a dialog with the document's brief description, and the
 * download icon appears only when a file path exists. If the session has a downloaded file
 * registered under that path, the download icon opens the PDF. Otherwise it builds a FileDownload
 * with the document type given to the constructor, hands it to DownloadFile, and opens the file
 * the session reports once the download completes.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.BasePermissionActivity;
import com.fennevan.schoolgoa.Datatypes.BaseDocumentData;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.DownloadFile;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.io.File;
import java.util.ArrayList;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.MyViewHolder> {
    private static final String TAG = "NoticeListAdapter";

    ArrayList<BaseDocumentData> mDocumentList;
    Activity mContext;
    /**
     * Kept only to be set as the class type of each new FileDownload.
     */
    String mDocumentType;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvDate;
        public ImageView ivView, ivDownload;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_document_title_list_row);
            tvDate = view.findViewById(R.id.tv_document_date_list_row);
            ivView = view.findViewById(R.id.iv_view_document_list_row);
            ivDownload = view.findViewById(R.id.iv_download_document_list_row);
        }
    }


    public DocumentListAdapter(ArrayList<BaseDocumentData> documentList, Activity context, String mClassType) {
        this.mDocumentList = documentList;
        this.mContext = context;
        this.mDocumentType = mClassType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.document_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final BaseDocumentData document = mDocumentList.get(position);
        holder.tvName.setText(document.getName());
        holder.tvDate.setText(document.getFormattedDisplayDate());

        holder.ivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(document.getName());
                builder.setMessage(document.getBriefDescription(mContext));
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        if (TextUtils.isEmpty(document.getFilePath())) {
            // INVISIBLE rather than GONE keeps the icon's space in the row, so rows with and
            // without files line up.
            holder.ivDownload.setVisibility(View.INVISIBLE);
        } else {
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isFileDownloaded = false;
                    // The lookup is keyed by the file path rather than the document id, so two
                    // documents with the same path share one downloaded entry.
                    FileDownload downloadedFile = SessionData.I().getDownloadedFile(document.getFilePath());
                    if(downloadedFile != null) {
                        isFileDownloaded = downloadedFile.isDownloaded();
                    }
                    if(isFileDownloaded) {
                        // downloadedFile cannot be null here, because isFileDownloaded can only
                        // become true inside the null check above.
                        CommonUtilities.OpenPdf(new File(downloadedFile.getPath()),
                                mContext, "");
                    }else {
                        FileDownload fileDownload = new FileDownload();
                        fileDownload.setId(document.getId());
                        fileDownload.setUrl(document.getFilePath());
                        fileDownload.setClassType(mDocumentType);
                        // A download starts only when the host is a BasePermissionActivity whose
                        // permission check with true passes. In any other activity the tap does
                        // nothing.
                        if(mContext instanceof BasePermissionActivity) {
                            if(((BasePermissionActivity) mContext).hasGotLastAskedPermission(true)) {
                                DownloadFile.DownloadFile(mContext, fileDownload, new DownloadFile.OnFileDownloadCompleteListener() {
                                    @Override
                                    public void onComplete(String msg) {
                                        // The finished download is expected to be registered in
                                        // the session under the same file path; its saved path is
                                        // read back here and opened.
                                        FileDownload fileDownload = SessionData.I().getDownloadedFile(document.getFilePath());
                                        CommonUtilities.OpenPdf(new File(fileDownload.getPath()),
                                                mContext, "");
                                    }

                                    // Failures change no state, so the next tap looks up the
                                    // session again and retries the download.
                                    @Override
                                    public void onFailure(String msg) {
                                    }
                                }, "pdf");
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDocumentList.size();
    }
}
