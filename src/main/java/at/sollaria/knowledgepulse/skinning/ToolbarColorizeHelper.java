/*
 * colorizeToolbar builds one SRC_ATOP color filter and shares it among every drawable it recolors,
 * sets the title and subtitle text colors directly, then walks the toolbar's direct children. Any
 * ActionMenuView child is handed to colorizeChildren, which recurses through nested view groups,
 * recoloring text views with their compound drawables, and image views. Each drawable is mutated
 * before the filter is set, so the filter goes on that drawable's own state and not on state it
 * shares with other drawables from the same resource. Icons, items or views added after the call
 * are not recolored by it.
 */
package at.sollaria.knowledgepulse.skinning;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Paints every icon and text of a toolbar in one color: navigation and overflow icons, menu item
 * icons and action views.
 */
public final class ToolbarColorizeHelper {

    private ToolbarColorizeHelper() {
    }

    public static void colorizeToolbar(Toolbar toolbar, int color) {
        // SRC_ATOP keeps each drawable's alpha and replaces its colors, so transparent parts stay
        // transparent.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);

        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.mutate().setColorFilter(colorFilter);
            toolbar.setNavigationIcon(navigationIcon);
        }

        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.mutate().setColorFilter(colorFilter);
            toolbar.setOverflowIcon(overflowIcon);
        }

        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(colorFilter);
                item.setIcon(icon);
            }
        }

        // Only direct children are scanned here; an ActionMenuView's subtree is walked by
        // colorizeChildren, but other nested groups are not entered.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                colorizeChildren((ViewGroup) child, color, colorFilter);
            } else if (child instanceof ImageView) {
                Drawable drawable = ((ImageView) child).getDrawable();
                if (drawable != null) {
                    drawable.mutate().setColorFilter(colorFilter);
                }
            }
        }
    }

    /**
     * Depth-first walk. TextView is tested first, so any TextView subclass takes that branch.
     * getCompoundDrawables returns four slots (left, top, right, bottom), any of which may be
     * null.
     */
    private static void colorizeChildren(ViewGroup group, int color, PorterDuffColorFilter colorFilter) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextColor(color);
                for (Drawable drawable : textView.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.mutate().setColorFilter(colorFilter);
                    }
                }
            } else if (child instanceof ImageView) {
                Drawable drawable = ((ImageView) child).getDrawable();
                if (drawable != null) {
                    drawable.mutate().setColorFilter(colorFilter);
                }
            } else if (child instanceof ViewGroup) {
                colorizeChildren((ViewGroup) child, color, colorFilter);
            }
        }
    }
}
