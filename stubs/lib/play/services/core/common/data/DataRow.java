// Stand-in for Play services' data buffer row: one row of a DataHolder.
package lib.play.services.core.common.data;

import com.google.android.gms.common.data.DataHolder;

public abstract class DataRow
{
    public final DataHolder dataHolder;
    public final int rowIndex;
    public final int windowIndex;

    public DataRow(DataHolder dataHolder, int row)
    {
        this.dataHolder = dataHolder;
        this.rowIndex = row;
        this.windowIndex = dataHolder.getWindowIndex(row);
    }

    public boolean hasNullValue(String column)
    {
        return dataHolder.hasNull(column, rowIndex, windowIndex);
    }
}
