/*
 * Looks up the text views of one video row once, when the holder is created, and exposes them as
 * public fields so binding code can set course, file name, section, description, faculty and date
 * text directly.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;

public class YoutubeViewHolder extends RecyclerView.ViewHolder {

    // Declare Variables
    public AppCompatTextView videoTitle, courseTitle,sectionTitle,description,facultyName,date;

    public YoutubeViewHolder(View v) {
        super(v);

        courseTitle = (AppCompatTextView) v.findViewById(R.id.tvCourseName);
        // The video title field is bound to the view with the file-name id.
        videoTitle = (AppCompatTextView) v.findViewById(R.id.tvFileName);
        sectionTitle = (AppCompatTextView) v.findViewById(R.id.tvSectionName);
        sectionTitle = (AppCompatTextView) v.findViewById(R.id.tvSectionName);
        description = (AppCompatTextView) v.findViewById(R.id.tvDescription);
        facultyName = (AppCompatTextView) v.findViewById(R.id.tvFacultyName);
        date = (AppCompatTextView) v.findViewById(R.id.tvDate);


    }
}
