/*
 * Creates a fixed number of cells once, in the constructor, and callers fill them by index through
 * getCell.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equally wide, centered text cells.
 */
public class TableRowView extends LinearLayout {

    private final TextView[] cells;

    public TableRowView(Context context, int cellCount) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        cells = new TextView[cellCount];
        for (int i = 0; i < cellCount; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cells[i] = cell;
            // Zero width with weight 1 splits the row evenly, so three cells each get a third
            // whatever their text length.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public TextView getCell(int index) {
        // Throws for any index outside 0 to cellCount minus 1.
        return cells[index];
    }

    public int getCellCount() {
        return cells.length;
    }
}
