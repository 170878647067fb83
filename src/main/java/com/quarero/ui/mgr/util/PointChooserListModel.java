/*
 * List model of the point selection lists: each row shows a point's display path and keeps the
 * slot ord it stands for. The list's items are the display texts; getActualItem gives the row with
 * its slotOrd, which callers set right after adding the text.
 */
package com.quarero.ui.mgr.util;

import java.util.ArrayList;
import java.util.List;
import javax.baja.ui.list.ListModel;

public class PointChooserListModel extends ListModel
{
  /** The rows, parallel to the display texts. */
  public final List<Item> items = new ArrayList<>();

  public Item getActualItem(int index)
  {
    return items.get(index);
  }

  @Override
  public void addItem(Object text)
  {
    super.addItem(text);
    items.add(new Item(String.valueOf(text)));
  }

  @Override
  public void insertItem(int index, Object text)
  {
    super.insertItem(index, text);
    items.add(index, new Item(String.valueOf(text)));
  }

  @Override
  public void removeItem(int index)
  {
    items.remove(index);
    super.removeItem(index);
  }

  @Override
  public void removeAllItems()
  {
    items.clear();
    super.removeAllItems();
  }

  /** A row: its display text and the slot ord of its point. */
  public static class Item
  {
    public final String text;
    public String slotOrd;

    Item(String text)
    {
      this.text = text;
    }

    @Override
    public String toString()
    {
      return text;
    }
  }
}
