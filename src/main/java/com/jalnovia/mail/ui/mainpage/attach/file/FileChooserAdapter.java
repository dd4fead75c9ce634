/*
 * Grid adapter that draws FileInfo rows for a file chooser, each with a name, an icon or
 * thumbnail, a size and a check box. Callers pass the item list at construction and a check map
 * keyed by position through setCheckedMap, which also redraws the grid. In moreMode every row
 * shows a more button instead of a check box; otherwise only files can be checked. Directory rows
 * are gray with no size, while file rows take their highlight from the check map. FileInfo,
 * ViewHolder and FileType are the row model, the cached row views and the directory-or-file flag.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class FileChooserAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve colors and open content descriptors for thumbnails.
     */
    private Context context;

    /**
     * Stored as passed in; positions in this list are the keys looked up in checkedMap.
     */
    private ArrayList<FileInfo> items;

    /**
     * Keyed by list position and read for every file row without a null check, so it must be set,
     * with an entry for each file position, before the first file row is drawn.
     */
    private Map<Integer, Boolean> checkedMap;

    /**
     * Fixed at construction; chooses between the more-button layout and the check-box layout for
     * all rows.
     */
    private boolean moreMode;

    public FileChooserAdapter(Context context, ArrayList<FileInfo> items, boolean moreMode) {
        this.context = context;
        this.items = items;
        this.moreMode = moreMode;
    }

    /**
     * Replaces the map and calls notifyDataSetChanged so visible rows redraw with the new
     * highlights.
     */
    public void setCheckedMap(Map<Integer, Boolean> map) {
        this.checkedMap = map;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileInfo(position);
    }

    public FileInfo getFileInfo(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so this adapter gives no way to tell rows apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView through its ViewHolder tag, then sets every per-row property again on
     * each call so a recycled view never keeps an earlier row's state. Example: a recycled
     * directory row bound to a file gets its size text made visible again and its background taken
     * from checkedMap.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileInfo fileInfo = getFileInfo(position);
        ViewHolder viewHolder;
        // First use of this view: inflate the layout and cache the child lookups in a ViewHolder
        // stored as the tag, so later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = factory.inflate(R.layout.filechooser_gridview_item, null);
            viewHolder.container = (RelativeLayout)convertView.findViewById(R.id.file_lyt);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.file_image);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.file_name);
            viewHolder.sizeText = (TextView)convertView.findViewById(R.id.file_name_size);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.file_select_chk);
            viewHolder.moreButton = (ImageView)convertView.findViewById(R.id.iv_file_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.nameText.setText(fileInfo.getName());

        // INVISIBLE keeps the check box's space reserved in the layout, while GONE removes the
        // unused more button from it.
        if (moreMode) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreButton.setVisibility(View.GONE);
            if (fileInfo.isDirectory()) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
        }

        // Directory rows always get a white background whatever checkedMap holds, so a directory's
        // entry in the map has no visible effect.
        if (fileInfo.isDirectory()) {
            viewHolder.icon.setImageResource(R.drawable.ic_folder);
            viewHolder.nameText.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.darkgray));
            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.container.setBackgroundColor(Color.WHITE);
        } else {
            // Types without an icon resource (getFileIconRes returns 0) get a thumbnail decoded
            // from the file. inSampleSize 4 keeps 1/4 of the width and height, so 1/16 of the
            // pixels. A failed decode is printed and clears the icon.
            if (ScreenUtil.getFileIconRes(fileInfo.getName()) == 0) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    // Opened read-only and closed in the inner finally even when decoding throws;
                    // a failure to open skips straight to the catch below.
                    AssetFileDescriptor afd = context.getContentResolver()
                        .openAssetFileDescriptor(fileInfo.uri, "r");
                    try {
                        Bitmap bitmap =
                            BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                        viewHolder.icon.setImageBitmap(bitmap);
                    } finally {
                        afd.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.icon.setImageDrawable(null);
                }
            } else {
                viewHolder.icon.setImageResource(ScreenUtil.getFileIconRes(fileInfo.getName()));
            }
            viewHolder.nameText.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.black));
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.sizeText.setText(ScreenUtil.formatSize(fileInfo.getSize()));
            // Checked rows switch to the selected check drawable and a light gray background;
            // unchecked rows set the defaults back, which a recycled view needs.
            if (this.checkedMap.get(position)) {
                viewHolder.checkBox.setBackgroundResource(R.drawable.contact_select_ckb_a);
                viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.lightgraybg));
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.contact_select_ckb);
                viewHolder.container.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }

    /**
     * Row model for one listed entry; name, size, type and uri are set once in the constructor,
     * while path and selected are public fields.
     */
    static class FileInfo {
        private String name;

        public String path;

        private long size;

        public boolean selected = false;

        private FileType type;

        private android.net.Uri uri;

        /**
         * length is stored as given; for directories it is never displayed.
         */
        public FileInfo(String path, String name, boolean isDirectory, long length) {
            this.path = path;
            this.name = name;
            // Built once from path as a file URI and used to open the thumbnail; later writes to
            // the public path field do not change it.
            this.uri = Uri.fromFile(new File(path));
            this.size = length;
            this.type = isDirectory ? FileType.DIRECTORY : FileType.FILE;
        }

        public boolean isDirectory() {
            return this.type == FileType.DIRECTORY;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "FileInfo [fileType=" + type + ", fileName=" + name + ", filePath=" + path + "]";
        }

        public Uri getUri() {
            return uri;
        }

    }

    /**
     * Holds one row's child views so getView binds data without repeated lookups.
     */
    static class ViewHolder {
        RelativeLayout container;

        ImageView icon;

        ImageView moreButton;

        TextView nameText;

        TextView sizeText;

        CheckBox checkBox;

    }

    private FileAdapterListener listener = null;

    private long lastItemId = 0;

    public interface FileAdapterListener {
    };

    /**
     * Only two kinds; isDirectory compares against DIRECTORY.
     */
    enum FileType {
        FILE, DIRECTORY
    }

}
