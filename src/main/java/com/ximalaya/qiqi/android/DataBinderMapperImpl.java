/*
 * Data binding mapper that holds no layouts of its own. idMap and layoutIdMap are both empty, so
 * both getDataBinder overloads return null and getLayoutId returns 0 for every tag. It translates
 * binding ids to variable names through BrIds. It lists three other mappers in collectDependencies
 * for the data binding framework to consult.
 */
package com.ximalaya.qiqi.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get returns 0 for every layout id and the tag checks below never throw.
   */
  public static final SparseIntArray idMap = new SparseIntArray(0);

  @Override
  public String convertBrIdToString(int id) {
    // Ids 0 to 8 map to names; any other id yields null.
    String tmpVal = BrIds.brIdToName.get(id);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag gives 0, the same result as an unknown tag.
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (idMap.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
          return null;
        }
    if (idMap.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.baijiayun.live.ui.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
    return result;
  }

  public static class BrIds {
    public static final SparseArray<String> brIdToName = new SparseArray<String>(9);

    static {
      brIdToName.put(0, "_all");
      brIdToName.put(1, "adapter");
      brIdToName.put(2, "errorFragment");
      brIdToName.put(3, "errorModel");
      brIdToName.put(4, "handsupViewModel");
      brIdToName.put(5, "message");
      brIdToName.put(6, "pptviewmodel");
      brIdToName.put(7, "user");
      brIdToName.put(8, "viewmodel");
    }
  }

  public static class LayoutIds {
    /**
     * Empty, so every tag lookup returns null and getLayoutId falls back to 0.
     */
    public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }
}
