/*
 * Supplies the pages of a help pager from three parallel lists, all indexed by page position.
 * addItem appends to every list together, keeping their sizes equal, and getCount uses the titles
 * list. Each call to instantiateItem builds a new scrollable page of title, optional image and
 * text. The ScrollView it returns serves as the page key for isViewFromObject and destroyItem.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a help overlay, each with a title, an optional image and a text.
 */
public class HelpPageAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Entries with the same index describe one page; drawables may hold null for pages without an
     * image.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final List<Drawable> drawables = new ArrayList<>();

    public HelpPageAdapter(Context context) {
        this.context = context;
    }

    public void addItem(String title, String text, Drawable drawable) {
        titles.add(title);
        texts.add(text);
        drawables.add(drawable);
        // Tells the pager that the page count has changed.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 16 dp converted to pixels, used for the page padding and the space around the image.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(titles.get(position));
        page.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Drawable drawable = drawables.get(position);
        // A null drawable leaves the image out, so the text follows the title directly.
        if (drawable != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(drawable);
            // adjustViewBounds lets the view resize to keep the image's aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(0, padding, 0, padding);
            page.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        TextView textView = new TextView(context);
        textView.setText(texts.get(position));
        page.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Wrapping the page lets long help texts scroll instead of being cut off.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(page);
        container.addView(scrollView);
        // The returned view is the page key, so isViewFromObject can compare by identity and
        // destroyItem can remove it directly.
        return scrollView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
