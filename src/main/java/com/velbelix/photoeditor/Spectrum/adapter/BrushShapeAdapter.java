/*
 * Fills a RecyclerView with brush preview images, one row per Data_Model entry, each showing that
 * entry's image resource. A tap on a row shows SpectrumResultFragment2's progress indicator and
 * then passes the row's index to its static drawNewBrush. The index is the only link between a row
 * and the brush drawn, so the list order here decides which brush each preview selects.
 */
package com.velbelix.photoeditor.Spectrum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.fragments.SpectrumResultFragment2;
import com.velbelix.photoeditor.bean.Data_Model;

import java.util.ArrayList;

/**
 * Lists the brush previews; a tap redraws the mask with that brush.
 */
public class BrushShapeAdapter extends RecyclerView.Adapter<BrushShapeAdapter.MyViewHolder> {

    private ArrayList<Data_Model> dataSet;
    private Context mContext;

    public BrushShapeAdapter(ArrayList<Data_Model> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBrush;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder and reused on every bind.
            imgBrush = (ImageView) itemView.findViewById(R.id.imgBrush);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.brush_shape_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // getImage() is used as a drawable resource id.
        holder.imgBrush.setImageResource(dataSet.get(position).getImage());
        holder.imgBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before the redraw starts, so it is visible while the new brush
                // is drawn.
                SpectrumResultFragment2.showProgress();
                // getAdapterPosition is read at click time rather than the bound position, so the
                // index stays right if rows shift after binding; it is -1 while a layout is
                // pending.
                SpectrumResultFragment2.drawNewBrush(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
