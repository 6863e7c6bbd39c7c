/*
 * Builds a flat list of cells once, at construction. Each month gets one title cell spanning all
 * seven columns, blank cells for weekdays before the 1st, then one cell per day. A seven-span
 * GridLayoutManager lays them out, and the list starts scrolled to the last cell, showing the
 * current month. The picked range is held as start and end cells and compared through their
 * "yyyy-MM-dd" strings. Each tap rebinds every cell to repaint the range.
 */
package com.belsario.chat.android.utils.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A date range picker: the last twelve months one under the other (latest at the bottom), each a
 * title and a seven-column day grid. The first tap picks a day (a one-day range), the second tap
 * the other end of the range; a further tap starts a new range. Days after today cannot be picked.
 * Each pick is reported as ("yyyy-MM-dd", "yyyy-MM-dd"), earlier day first.
 */
public class CalendarList extends RecyclerView {

    public interface OnDateSelected {
        void selected(String start, String end);
    }

    private static final int MONTHS = 12;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_DAY = 1;
    private static final int COLOR_SELECTED = Color.parseColor("#3F8CFF");
    private static final int COLOR_RANGE = Color.parseColor("#DCE9FF");

    private final List<Cell> cells = new ArrayList<>();
    /**
     * Fixed, zero-padded pattern, so plain String compareTo orders days by date.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * start null means nothing is picked; start set with end null means one day is picked and the
     * other end is still open.
     */
    private Cell start;
    private Cell end;
    private OnDateSelected onDateSelected;

    public CalendarList(@NonNull Context context) {
        this(context, null);
    }

    public CalendarList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildCells();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Titles fill a whole row, so each month's days begin on a new row.
                return cells.get(position).type == TYPE_TITLE ? 7 : 1;
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(new CellAdapter());
        scrollToPosition(cells.size() - 1);
    }

    public void setOnDateSelected(OnDateSelected onDateSelected) {
        this.onDateSelected = onDateSelected;
    }

    /**
     * Clears the picked range.
     */
    public void resetState() {
        start = null;
        end = null;
        // Only repaints; the listener is not told of the cleared range.
        getAdapter().notifyDataSetChanged();
    }

    private void buildCells() {
        Calendar today = Calendar.getInstance();
        Calendar month = (Calendar) today.clone();
        // Set to the 1st before moving months, so a short month cannot make the date roll over.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Goes back eleven months, so the twelfth and last month built is the current one; in
        // March it starts at April of the year before.
        month.add(Calendar.MONTH, -(MONTHS - 1));
        SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        for (int m = 0; m < MONTHS; m++) {
            cells.add(new Cell(TYPE_TITLE, titleFormat.format(month.getTime()), null, false));
            // Sunday-first weeks: a month starting on Wednesday (DAY_OF_WEEK 4) gets 3 blanks.
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < blanks; i++) {
                cells.add(new Cell(TYPE_DAY, "", null, false));
            }
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar day = (Calendar) month.clone();
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                // day is cloned from today and keeps its time of day, so today itself is not after
                // today and stays pickable.
                boolean enabled = !day.after(today);
                cells.add(new Cell(TYPE_DAY, String.valueOf(d), dayFormat.format(day.getTime()), enabled));
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    private void onDayClicked(Cell cell) {
        // A new range starts when nothing, or a complete range, is picked.
        if (start == null || end != null) {
            start = cell;
            end = null;
        } else if (cell.date.compareTo(start.date) < 0) {
            end = start;
            start = cell;
        } else {
            end = cell;
        }
        getAdapter().notifyDataSetChanged();
        if (onDateSelected != null) {
            // A lone first pick is reported as a range from start to the same day.
            onDateSelected.selected(start.date, end == null ? start.date : end.date);
        }
    }

    private static class Cell {
        final int type;
        final String label;
        final String date; // "yyyy-MM-dd", null for titles and blanks
        final boolean enabled;

        Cell(int type, String label, String date, boolean enabled) {
            this.type = type;
            this.label = label;
            this.date = date;
            this.enabled = enabled;
        }
    }

    private class CellAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return cells.get(position).type;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            view.setGravity(Gravity.CENTER);
            if (viewType == TYPE_TITLE) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setTextColor(Color.parseColor("#333333"));
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Cell cell = cells.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(cell.label);
            if (cell.type == TYPE_TITLE) {
                return;
            }
            // Ends match by date string, so blanks with a null date never highlight.
            boolean isEnd = cell.date != null && ((start != null && cell.date.equals(start.date))
                    || (end != null && cell.date.equals(end.date)));
            // Strictly between the ends; the ends themselves take the stronger colour.
            boolean inRange = cell.date != null && start != null && end != null
                    && cell.date.compareTo(start.date) > 0 && cell.date.compareTo(end.date) < 0;
            view.setBackgroundColor(isEnd ? COLOR_SELECTED : inRange ? COLOR_RANGE : Color.TRANSPARENT);
            view.setTextColor(isEnd ? Color.WHITE : cell.enabled ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
            // Views are recycled, so disabled cells get a null listener to drop one left from an
            // earlier binding.
            view.setOnClickListener(cell.enabled ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClicked(cell);
                }
            } : null);
            view.setClickable(cell.enabled);
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }
}
