/*
 * Shows POI categories as one flat list in which each main category is a heading followed by its
 * subcategories, and lets the user pick subcategories to show on the map. Clicks toggle a
 * subcategory's id in selectedIds and recolour its row, and the adapter reads the same list so
 * recycled rows get the right background. The button is visible only while at least one id is
 * selected. Pressing it converts the ids to SKPOICategory values, stores them in the route
 * screen's poiCategories and closes this screen.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.util.SKUtils;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.helper.PoiCategoryItem;

import java.util.ArrayList;
import java.util.List;

public class POI_CategoryListActivity extends AppCompatActivity {
  private ArrayList<PoiCategoryItem> items;
  /**
   * Ids picked by the user, in click order; shared by the click listener, the adapter and the
   * show-on-map button.
   */
  private List<Integer> selectedIds = new ArrayList<>();
  SKCategories.SKPOICategory[] selectedCategories;

  ListView categoryList;
  Button showOnMapButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_poi_category_list);

    showOnMapButton = (Button) findViewById(R.id.button_showonmap);
    categoryList = (ListView) findViewById(R.id.lv_categorylist);

    setupToolbar();

    items = buildCategoryItems();
    final CategoryAdapter categoriesAdapter = new CategoryAdapter();

    categoryList.setAdapter(categoriesAdapter);
    categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PoiCategoryItem item = items.get(position);
        // Headings carry id -1, so only subcategory rows react to clicks.
        if (item.categoryId > 0) {
          if (selectedIds.contains(item.categoryId)) {
            // The Integer cast makes remove delete by value. remove(int) would treat the id as an
            // index, e.g. id 12 in a two-element list would throw.
            selectedIds.remove((Integer) item.categoryId);
            view.setBackgroundColor(getResources().getColor(R.color.white));
          } else {
            selectedIds.add(item.categoryId);
            view.setBackgroundColor(getResources().getColor(R.color.menu_bar_item_text));
          }

          if (selectedIds.isEmpty()) {
            showOnMapButton.setVisibility(View.GONE);
          } else {
            showOnMapButton.setVisibility(View.VISIBLE);
          }
        }
      }

    });

    showOnMapButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Array order follows selection order; forInt maps each stored id back to its category.
        selectedCategories = new SKCategories.SKPOICategory[selectedIds.size()];
        for (int i = 0; i < selectedIds.size(); i++) {
          selectedCategories[i] = SKCategories.SKPOICategory.forInt(selectedIds.get(i));
        }
        StandardRouteActivity.getInstance().poiCategories = selectedCategories;
        finish();
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.category_toolbar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(getResources().getString(R.string.text_TitlePOIcategory));
  }

  private static ArrayList<PoiCategoryItem> buildCategoryItems() {
    final ArrayList<PoiCategoryItem> list = new ArrayList<PoiCategoryItem>();
    for (final SKCategories.SKPOIMainCategory mainCategory : SKCategories.SKPOIMainCategory.values()) {
      // A heading's name is the enum constant name without its prefix, and id -1 marks it as not
      // selectable.
      list.add(new PoiCategoryItem(true, mainCategory.toString().replace("SKPOI_MAIN_CATEGORY_", ""), -1));
      // Main categories with no subcategory list still get a heading, with nothing below it.
      if (SKUtils.getSubcategoriesForCategory(mainCategory.getValue()) != null) {
        for (final int poiCategory : SKUtils.getSubcategoriesForCategory(mainCategory.getValue())) {
          // A subcategory's label is the first name from getMainCategoryForCategory for that id,
          // uppercased, with underscores turned into spaces.
          list.add(new PoiCategoryItem(false, SKUtils.getMainCategoryForCategory(poiCategory).getNames()[0].toUpperCase().replace("_", " "), poiCategory));
        }
      }
    }

    return list;
  }

  private class CategoryAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0; the click listener works from the position instead.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Using TextView for simplicity
      TextView view;
      // New views get 10 px padding; recycled ones already have it and are reused as TextViews.
      if (convertView == null) {
        view = new TextView(POI_CategoryListActivity.this);
        view.setPadding(10,10,10,10);
      }
      else {
        view = (TextView)convertView;
      }

      final PoiCategoryItem item = items.get(position);

      view.setText("  " + item.name);

      // Main category categories are displayed with a special style, as headings
      if (item.isMainCategory) {
        view.setTextAppearance(POI_CategoryListActivity.this, R.style.style_tSmall);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
      }
      else {
        view.setTextAppearance(POI_CategoryListActivity.this, R.style.style_tSmall);
        view.setTextColor(Color.BLACK);
        // The background is set in both branches because a recycled view may still carry another
        // row's selected colour.
        if(!selectedIds.contains(item.categoryId)) {
          view.setBackgroundColor(getResources().getColor(R.color.white));
        }else {
          view.setBackgroundColor(getResources().getColor(R.color.menu_bar_item_text));
        }
      }

      return view;
    }
  }

}
