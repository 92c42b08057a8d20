package games.model;

import com.google.android.gms.common.data.DataHolder;

import lib.play.services.core.common.data.DataRow;

public class GameDataRow extends DataRow {

    public GameDataRow(DataHolder dataHolder, int row) {
        super(dataHolder, row);
    }

    // Returns the column's value in this row, or null when the column is missing or null.
    public final String getStringField(String column) {
        // K3 is reached only when the column exists and this row's value is non-null.
        if (this.dataHolder.d.containsKey(column) && !hasNullValue(column)) {
            return this.dataHolder.K3(column, rowIndex, this.windowIndex);
        }
        return null;
    }
}
