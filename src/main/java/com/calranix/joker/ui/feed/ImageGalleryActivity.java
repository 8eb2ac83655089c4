/*
 * Shows a full-screen, swipeable gallery of the images passed in the intent. The list arrives as
 * JSON in the "images" extra, and the starting index arrives in "position" (default 0). onCreate
 * parses the list into mImages, which both the pager adapter and the "n/total" label read. The
 * list must be set before the adapter is attached, because getCount reads it. Each page loads the
 * big URL through Glide, as a GIF or a bitmap. It hides its loading placeholder once the image is
 * ready. Tapping an image closes the activity.
 */
package com.calranix.joker.ui.feed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.model.ImageSuit;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends BaseActivity {

    /**
     * Starts empty and is replaced in onCreate by the parsed list; the adapter, its getCount and
     * setIndex all read this field.
     */
    private List<ImageSuit> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        String images = getIntent().getStringExtra("images");
        // The anonymous TypeToken subclass captures the full generic type List<ImageSuit>, so Gson
        // builds ImageSuit elements rather than generic maps.
        mImages = new Gson().fromJson(images, new TypeToken<List<ImageSuit>>() {
        }.getType());
        int position = getIntent().getIntExtra("position", 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before setCurrentItem, since the pager can only move to an index
        // within the adapter's count.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ImageOnPageChangeListener());
        viewPager.setCurrentItem(position);
        // Sets the label for the starting page directly, because the selection callback only fires
        // when the current item actually changes (for example, not when position is 0).
        setIndex(position);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void setIndex(int position) {
        TextView txtIndex = (TextView) findViewById(R.id.txt_index);
        // position is zero-based, so the third of five images (position 2) shows "3/5".
        txtIndex.setText(String.format("%s/%s", position + 1, mImages.size()));
    }

    /**
     * Builds one page per ImageSuit, and the page's root view itself serves as the key the pager
     * tracks.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageSuit suit = mImages.get(position);
            // Inflated without a parent; it gets MATCH_PARENT sizing when added to the container
            // below.
            View root = LayoutInflater.from(ImageGalleryActivity.this).inflate(R.layout.layout_big_image, null);
            final View imagePlaceHolder = root.findViewById(R.id.img_loading);
            final ImageView imageView = (ImageView) root.findViewById(R.id.img_image);
            // The page must be added to the container here; the same root is returned and later
            // matched in isViewFromObject and removed in destroyItem.
            container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // GIFs are loaded with asGif so they animate, and everything else is loaded with
            // asBitmap; both paths use the big image URL.
            if (suit.isGif()) {
                Glide.with(ImageGalleryActivity.this).load(suit.getBig().getUrl()).asGif().listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The placeholder is hidden only on success; on an exception the listener
                        // returns false and leaves the placeholder visible.
                        imagePlaceHolder.setVisibility(View.GONE);
                        // The context menu is registered only after the image has loaded, so a
                        // long-press menu is offered only for loaded images.
                        registerForContextMenu(imageView);
                        // Returning false lets Glide go on to set the loaded resource into
                        // imageView.
                        return false;
                    }
                }).into(imageView);
            } else {
                Glide.with(ImageGalleryActivity.this).load(suit.getBig().getUrl()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imagePlaceHolder.setVisibility(View.GONE);
                        registerForContextMenu(imageView);
                        return false;
                    }
                }).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same root view that instantiateItem returned as the page object.
            container.removeView(View.class.cast(object));
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }

    private class ImageOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the "n/total" label in step with swipes.
            setIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
