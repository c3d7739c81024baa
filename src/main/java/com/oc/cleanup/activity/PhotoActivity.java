/*
 * Shows a full-screen, swipeable pager of photos taken from the static pendingData hand-off,
 * opening at the position passed through createIntent. Each page is a PhotoImageView built on
 * demand, with its file path loaded by Glide, and removed from the pager when destroyed.
 */
package com.oc.cleanup.activity;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;

import widget.PhotoImageView;

import java.util.ArrayList;
import java.util.List;

import app.cleaner.FileItem;
import app.cleaner.ScanResult;

/**
 * 大图展示界面
 */
public class PhotoActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager mPager;
    /**
     * A static hand-off for the photo list; it is read in onCreate and cleared when the viewer
     * finishes, so a rotation shows the same photos and a second launch without refilling it shows
     * none.
     */
    public static ScanResult pendingData;

    /**
     * 创建打开指定位置图片的Intent，图片数据需先放入pendingData
     */
    public static Intent createIntent(Context context, int position) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("photoPosition", position);
        return intent;
    }

    /**
     * Set once in onCreate. It is empty when nothing was handed over, and the pager then has no
     * pages.
     */
    public List<FileItem> photos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        if (pendingData == null) {
            photos = new ArrayList<>();
        } else {
            photos = pendingData.getFiles();
        }
        // 设置页面间距
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The page object is the view itself, so it can be removed directly;
                // isViewFromObject relies on the same identity.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return photos.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh view is built for every page, so a page the pager destroyed is rebuilt
                // and reloaded when swiped back.
                PhotoImageView photoImageView = new PhotoImageView(PhotoActivity.this);
                photoImageView.init();
                photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide loads the path asynchronously, so the view is added and returned before
                // the image appears.
                Glide.with(context)
                        .load(photos.get(position).getPath())
                        .into(photoImageView);
                container.addView(photoImageView);
                return photoImageView;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        // Defaults to 0 when no position extra is present; ViewPager clamps an index past the last
        // page.
        int startPos = getIntent().getIntExtra("photoPosition", 0);
        mPager.setCurrentItem(startPos);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            pendingData = null;
        }
        super.onDestroy();
    }
}
