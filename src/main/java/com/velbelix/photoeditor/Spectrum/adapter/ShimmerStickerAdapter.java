/*
 * RecyclerView adapter that shows one sticker category's images from external storage and adds the
 * tapped image to the editor. Each row's file is found under the external storage root plus
 * CommonUtilities.SDCardPath and "Stickers/", inside a folder named after the category with spaces
 * turned into %20, and then by the image file name. Binding loads that file into the row. A tap
 * checks that the file exists, decodes it through MediaStore, passes it to
 * SpectrumFiltersFragment.AddSticker and then calls displayAds. The list is the public dataSet
 * field, so code that changes it must notify the adapter.
 */
package com.velbelix.photoeditor.Spectrum.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.fragments.SpectrumFiltersFragment;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.bean.StickerBeans;

import java.io.File;
import java.util.ArrayList;

public class ShimmerStickerAdapter extends RecyclerView.Adapter<ShimmerStickerAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * Read directly by getItemCount and by every bind and tap, so it must be non-null.
     */
    public ArrayList<StickerBeans> dataSet;
    AppPrefs appPrefs;


    public ShimmerStickerAdapter(ArrayList<StickerBeans> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {


        // The position is stored as a string tag on the image view.
        holder.imageViewIcon.setTag("" + listPosition);


        String StickerCName = dataSet.get(listPosition).getSticker();
        // Only literal spaces are replaced, after trimming: " Love Hearts " becomes
        // "Love%20Hearts", and the folder on disk must carry that exact name.
        StickerCName = StickerCName.trim().replaceAll(" ", "%20");

        // Hidden on every bind.
        holder.download_icon.setVisibility(View.GONE);

        final String path = Environment.getExternalStorageDirectory()
                .toString();
        // For category "Love%20Hearts" and image "a.png" this is
        // <storage>/<SDCardPath>Stickers/Love%20Hearts/a.png.
        final File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" +  StickerCName + "/" + dataSet.get(listPosition).getImages());
        Uri bmpUriFrame = Uri.fromFile(file);

        holder.imageViewIcon.setImageURI(bmpUriFrame);

        // A new listener is set on each bind, so a recycled row always acts on the position it was
        // last bound to.
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String StickerCName = dataSet.get(listPosition).getSticker();
                    String Filename = dataSet.get(listPosition).getImages();

                    StickerCName = StickerCName.trim();
                    StickerCName = StickerCName.replaceAll(" ", "%20");
                    // When the file is not found the tap does nothing.
                    if (CommonUtilities.isStickersFileFound(StickerCName, Filename)) {

                        final String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" +  StickerCName + "/" + dataSet.get(listPosition).getImages());
                        Uri fileuri = Uri.fromFile(file);

                        // getBitmap decodes the whole file; an IOException or any other failure is
                        // caught and logged below, so no sticker is added.
                        SpectrumFiltersFragment.AddSticker(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));
                        SpectrumFiltersFragment.displayAds();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
