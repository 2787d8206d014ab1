/*
 * Shows a grid of background pictures that starts with one add tile and grows with each picture
 * the user takes or picks. Tapping the add tile (type "1") opens a camera or album popup, which
 * calls doCamera or doGallery with a size read from preferences. The resulting path comes back
 * through onReturnImageUri and is appended as a type "2" entry. Tapping a picture opens it in
 * PictureShowActivity, and its select icon broadcasts set_background with the picture's URL.
 */
package com.zendalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.entity.PhotoEntity;
import com.taig.pmc.PopupMenuCompat;

import java.util.ArrayList;
import java.util.List;

public class SettingBackgroundActivity extends CommonActivity {
    private GridView gridView;
    /**
     * Shared with the adapter, which keeps this same list object, so appending here and calling
     * refreshAdapter is enough to show a new tile.
     */
    private List<PhotoEntity> photoList;
    private MyAdapter myAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_background);
        findView();
        initData();
        addListener();
    }
    private void findView(){
        findTitle();
        gridView = (GridView)findViewById(R.id.gridview);
        title.setText(R.string.setting_background);
    }
    private void initData(){
        photoList = new ArrayList<PhotoEntity>();
        PhotoEntity photoEntity = new PhotoEntity();
        // Type "1" marks the add tile. New pictures are only appended, so this tile always stays
        // at index 0.
        photoEntity.setType("1");
        photoList.add(photoEntity);
        fillView(photoList);
    }
    private void  fillView(List<PhotoEntity> photoList){
        if(myAdapter != null){
            myAdapter.refreshAdapter(photoList);
        }else{
            myAdapter = new MyAdapter(this,photoList);
            gridView.setAdapter(myAdapter);
        }

    }
    private void addListener(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The type decides the action: "1" opens the picker popup, "2" shows the
                    // picture, and any other value does nothing.
                    String type = myAdapter.getType(position);
                    String url = myAdapter.getUrl(position);
                    if(type.equals("1")){
                        showPopu(view);
                    }else if(type.equals("2")){
                        Intent intent = new Intent(SettingBackgroundActivity.this,PictureShowActivity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }
            }
        });
    }

    public class MyAdapter extends BaseAdapter {

        private List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
        private LayoutInflater mInflater;
        public MyAdapter(Context context, List<PhotoEntity> photoList) {
            mInflater = LayoutInflater.from(context);
            this.photoList = photoList;
        }

        public void refreshAdapter(List<PhotoEntity> photoList) {
            this.photoList = photoList;
            notifyDataSetChanged();
        }

        public void removePicture(int position) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        public String getType(int position){
            return photoList.get(position).getType();
        }
        public String getUrl(int position){
            return  photoList.get(position).getUrl();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_setting_background_gridview_item, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.photo);
                holder.select = (ImageView) convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every tile, including the add tile, loads its URL through the shared image loader
            // with the Options.options display settings.
            mImageLoader.displayImage(photoList.get(position).getUrl(), holder.iv, Options.options);
            // Reattached on every bind, so a recycled view's select icon broadcasts the URL of the
            // position it currently shows.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The set_background action carries the chosen URL to whatever receiver is
                    // registered for it; this screen stays open.
                    intent.setAction("set_background");
                    intent.putExtra("url",getUrl(position));
                    sendBroadcast(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            ImageView select;

        }

    }

    private void showPopu(View v) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(this, v);
        menu.getMenu().add("拍照");
        menu.getMenu().add("相册");
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The fallbacks 480 and 800 apply when preferences hold no stored width or height.
                int width = getCoreApplication().getPreferenceConfig().getInt("width",480);
                int height = getCoreApplication().getPreferenceConfig().getInt("height",800);
                LogUtil.getLogger().d(width+"x"+height);
                // Items are matched by their title text, so these strings must equal the ones
                // added to the menu above.
                if (item.getTitle().equals("拍照")) {
                    doCamera(true,width,height);
                } else if (item.getTitle().equals("相册")) {
                    doGallery(true,width,height);
                }

                return false;
            }
        });
        menu.show();
    }
    @Override
    public void onReturnImageUri(String path) {
        super.onReturnImageUri(path);
        // No tile is added when the returned path is null.
        if (path != null) {
            LogUtil.getLogger().d(path);
            PhotoEntity photoEntity = new PhotoEntity();
            photoEntity.setSelect(false);
            // Type "2" makes the new tile open PictureShowActivity when tapped, and the path
            // serves as its URL both for loading and for the select broadcast.
            photoEntity.setType("2");
            photoEntity.setUrl(path);
            photoList.add(photoEntity);
            // photoList is the same list the adapter holds, so this call only notifies the grid of
            // the new entry.
            myAdapter.refreshAdapter(photoList);
        }
    }
}
