/*
 * Binds each AppDataBeans item to a row, showing its name in txtAppName and opening its store page
 * on tap. getView reuses a recycled row when one is passed in, and otherwise inflates the layout
 * id given to the constructor.
 */
package com.velbelix.photoeditor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.bean.AppDataBeans;

import java.util.ArrayList;

/**
 * More Apps rows: each shows the app's name; tapping it opens the app's store page.
 */
public class SettingAdapter extends ArrayAdapter<AppDataBeans> {

    private Context context;
    private int resource;

    public SettingAdapter(Context context, int resource, ArrayList<AppDataBeans> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself, and the parent only
            // supplies layout params.
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        final AppDataBeans app = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtAppName)).setText(app.getAppName());
        // Set on every bind, so a recycled row opens the item now at its position, not the one it
        // last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
