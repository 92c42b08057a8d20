// Stand-in for Play services' data holder: rows of named columns, split in windows. Rows are
// numbered across windows, as in a cursor.
package com.google.android.gms.common.data;

import android.os.Bundle;

public final class DataHolder
{
    /** Column name to column index. */
    public final Bundle d = new Bundle();
    private final Object[][][] windows;

    public DataHolder(String[] columns, Object[][]... windows)
    {
        for (int i = 0; i < columns.length; i++)
        {
            d.putInt(columns[i], i);
        }
        this.windows = windows;
    }

    public int getWindowIndex(int row)
    {
        int window = 0;
        while (row >= windows[window].length)
        {
            row -= windows[window++].length;
        }
        return window;
    }

    private Object value(String column, int row, int window)
    {
        for (int i = 0; i < window; i++)
        {
            row -= windows[i].length;
        }
        return windows[window][row][d.getInt(column)];
    }

    public boolean hasNull(String column, int row, int window)
    {
        return value(column, row, window) == null;
    }

    public String K3(String column, int row, int window)
    {
        return (String) value(column, row, window);
    }
}
