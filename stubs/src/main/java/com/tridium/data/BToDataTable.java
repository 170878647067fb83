// Stand-in for the framework type com.tridium.data.BToDataTable: a table as a data table (the stand-in's tables are).
package com.tridium.data;

import javax.baja.collection.BITable;
import javax.baja.collection.BInMemoryTable;
import javax.baja.data.BIDataTable;
import javax.baja.sys.BIObject;

public final class BToDataTable {
  private BToDataTable() {}

  @SuppressWarnings("unchecked")
  public static <T extends BIObject> BIDataTable<T> toDataTable(BITable<T> t) {
    return t instanceof BIDataTable ? (BIDataTable<T>) t : new BInMemoryTable<>(t);
  }
}
